/*
 * Modal dialog that lists the backup files reported by BackupUtils and lets the user restore or
 * delete one of them. The constructor builds the UI, fills the table and shows the dialog, so it
 * returns only after the modal dialog closes. loadBackups keeps the table rows and backupFiles in
 * step. recoverSelected and deleteSelected both turn the selected view row into a model row and
 * use it to pick the file. A restore first saves the open database and takes a RECOVER backup of
 * it, so the state before the restore can be recovered later.
 */
package de.sellatro.pwm;

import de.sellatro.cry.BackupType;
import de.sellatro.cry.BackupUtils;
import de.sellatro.cry.InfoPanel;
import de.sellatro.cry.ScreenUtils;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * Backup-Dialog
 */
public class BackupDialog extends JDialog {
    PasswordManager app;
    JTable backupTable;
    private DefaultTableModel tableModel;
    /**
     * The files shown, in the order returned by BackupUtils; a model row index is used directly
     * as an index into this list.
     */
    private List backupFiles;
    /**
     * Formats backup times with the pattern taken from the localized Date_Format string.
     */
    final SimpleDateFormat dateFormat;
    final BackupPopupMenu popupMenu;

    /**
     * mouseX and mouseY give the point the dialog is centered on, not its top-left corner.
     */
    public BackupDialog(Dialog parent, PasswordManager app, int mouseX, int mouseY) {
	super(parent, app.getLocalizedString("Frame_Backup"), true);

	this.app = app;

	popupMenu = new BackupPopupMenu(this);

	dateFormat = new SimpleDateFormat(app.getLocalizedString("Date_Format"));

	// dateFormat and popupMenu must be set before this call, because buildUi fills the table at
	// once.
	buildUi(mouseX, mouseY);
    }

    public BackupDialog(Dialog parent, PasswordManager app) {
	// Centers on the parent; for example, a parent at x 100 with width 400 gives a center x of
	// 300.
	this(parent, app, parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2);
    }

    private void buildUi(int centerX, int centerY) {
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	setLayout(new BorderLayout());

	// border around the content
	getRootPane().setBorder(new EmptyBorder(5, 5, 5, 5));

	// register close listener
	WindowClosingDispatcher closeAction = new WindowClosingDispatcher(this, this);
	// Escape pressed anywhere inside the focused dialog runs closeAction, just as the Close button
	// does.
	KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	getRootPane().registerKeyboardAction(closeAction, closeKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	// table
	tableModel = new NonEditableTableModel(this, new Object[][] {}, new String[] {
		app.getLocalizedString("BackupDialog_Table_Date"), app.getLocalizedString("BackupDialog_Table_Version"),
		app.getLocalizedString("BackupDialog_Table_Type") });
	// The columns are date, version and type; the date cell holds the formatted string that the
	// confirm messages insert for %DATE%.
	backupTable = new JTable(tableModel);
	// Single selection, so each action works on exactly one backup file.
	backupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// With reordering off, view and model column indices stay equal, and fitColumnWidths relies on
	// this when it reads cells by model index.
	backupTable.getTableHeader().setReorderingAllowed(false);

	backupTable.setDefaultRenderer(Object.class, new TooltipCellRenderer(this));
	backupTable.addMouseListener(new PopupMouseListener(this));

	// Column 0 holds formatted date strings, so it gets its own comparator, and sortsOnUpdates
	// re-sorts the table as loadBackups adds rows.
	TableRowSorter sorter = new BackupSortToggleRowSorter(this, backupTable.getModel());
	sorter.setComparator(0, new ParsedStringComparator(this));
	sorter.setSortsOnUpdates(true);
	backupTable.setRowSorter(sorter);

	JScrollPane scrollingTablePane = new JScrollPane(backupTable);

	// Each wheel or arrow step scrolls 16 pixels.
	scrollingTablePane.getVerticalScrollBar().setUnitIncrement(16);
	// No horizontal scrolling; fitColumnWidths sets each column's minimum width instead.
	scrollingTablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	scrollingTablePane.setBorder(new EmptyBorder(0, 0, 0, 0));

	InfoPanel infoPanel = new InfoPanel(app, app.getLocalizedString("Property_Label_Backup_Table_Description"),
		scrollingTablePane, app.getLocalizedString("Property_Label_Backup_Table"), true);

	JButton button = new JButton(app.getLocalizedString("BackupDialog_Button_Recover"));
	button.setMnemonic(app.getMnemonic("BackupDialog_Button_Recover"));
	button.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/backup.png", 16, 16)));
	button.addActionListener(new RecoverButtonListener(this));

	infoPanel.addSouth(button);

	add(infoPanel, BorderLayout.CENTER);

	// bottom panel
	JButton closeButton = new JButton(app.getLocalizedString("Button_Close"));
	closeButton.setMnemonic(app.getMnemonic("Button_Close"));

	closeButton.addActionListener(new WindowClosingListener(this, this));

	JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	closePanel.add(closeButton);

	add(closePanel, BorderLayout.SOUTH);

	// Rows must exist before pack, because fitColumnWidths sets the viewport size that pack then
	// measures.
	loadBackups();
	pack();

	// Subtracting half the packed size from the center gives the top-left corner, which
	// placeOnScreen receives together with the size.
	setBounds(ScreenUtils.placeOnScreen(
		new Point(centerX - this.getWidth() / 2, centerY - this.getHeight() / 2),
		this.getWidth(), this.getHeight()));
	// Because the dialog is modal, this call blocks until the dialog is closed.
	setVisible(true);
    }

    private void loadBackups() {
	// Old rows are cleared first, so reloading after a recover or a delete does not duplicate
	// them.
	while (0 < tableModel.getRowCount()) {
	    tableModel.removeRow(0);
	}

	backupFiles = BackupUtils.listBackupFilesSorted();
	for (Iterator files = backupFiles.iterator(); files.hasNext();) {
	    File file = (File) files.next();
	    // A name with fewer than four dash-separated parts, or an unparsable time or type code,
	    // throws and is left out of the table and of backupFiles, so rows and files stay aligned.
	    try {
		String[] parts = file.getName().split("-");
		// parts[3] counts minutes since the epoch; for example, 2 becomes 2 × 60 × 1000 = 120000
		// ms.
		Date displayDate = new Date(Long.valueOf(parts[3]) * 60L * 1000L);
		String stringDate = dateFormat.format(displayDate);
		String version = parts[1];
		// The type cell shows the raw code, a colon, and then the localized label for that code.
		String typeText = parts[2] + ": ";
		typeText += app.getLocalizedString(BackupType.fromCode(parts[2]).getLabelKey());

		tableModel.addRow(new Object[] { stringDate, version, typeText });
	    } catch (Exception ignore) {
		files.remove();
	    }
	}

	fitColumnWidths();
    }

    /**
     * Sizes each column to its widest text, header included, plus 10 pixels. For example, a 60 px
     * header and a 90 px widest cell give a minimum width of 100, and the viewport width grows by
     * 110.
     */
    private void fitColumnWidths() {
	Font tableFont = UIManager.getDefaults().getFont("Table.font");
	Enumeration columns = backupTable.getColumnModel().getColumns();
	FontMetrics fontMetrics = backupTable.getFontMetrics(tableFont);
	int width = 0;
	while (columns.hasMoreElements()) {
	    TableColumn column = (TableColumn) columns.nextElement();
	    int preferredWidth = (int) fontMetrics.getStringBounds(column.getHeaderValue().toString(),
		    backupTable.getGraphics()).getWidth() + 10;
	    for (int i = 0; i < backupTable.getRowCount(); i++) {
		int cellWidth = (int) fontMetrics.getStringBounds(
			backupTable.getValueAt(i, column.getModelIndex()).toString(), backupTable.getGraphics())
			.getWidth() + 10;
		if (cellWidth > preferredWidth)
		    preferredWidth = cellWidth;
	    }
	    column.setMinWidth(preferredWidth);

	    width += preferredWidth + 10;
	}

	// The viewport is eight rows tall plus 5 pixels; with a row height of 16 that is 133 pixels.
	int height = 8 * backupTable.getRowHeight();

	backupTable.setPreferredScrollableViewportSize(new Dimension(width, height + 5));
    }

    final void recoverSelected() {
	// Without a selection the method does nothing, not even a reload.
	if (backupTable.getSelectedRow() != -1) {
	    // The sorter may order rows differently from the model, so the view row is converted
	    // before it indexes the model and backupFiles.
	    int row = backupTable.getRowSorter().convertRowIndexToModel(backupTable.getSelectedRow());
	    String str = app.getLocalizedString("Confirm_Message_Recover_Backup").replace("%DATE%",
		    tableModel.getValueAt(row, 0).toString());
	    if (JOptionPane.showConfirmDialog(this, str, app.getLocalizedString("Confirm_Title_Recover_Backup"),
		    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
		// The open database is saved first, so the safety backup captures the current edits.
		app.saveDatabase();

		boolean backupCreated = false;
		try {
		    // Backs up the current database file as RECOVER before it is overwritten.
		    BackupUtils.createBackup(new File(app.getDatabaseFilePath()), BackupType.RECOVER);
		    backupCreated = true;
		}
		catch (Exception ignore) {
		    AppLogger.debug(ignore);
		}

		if (!backupCreated) {
		    // If the safety backup failed, answering No cancels the restore.
		    if (JOptionPane.showConfirmDialog(this, app.getLocalizedString("Confirm_Message_Recover_Error_Backup"),
			    app.getLocalizedString("Confirm_Title_Recover_Error_Backup"),
			    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
			return;
		    }
		}

		try {
		    // Restores the chosen backup over the file path held in Properties.
		    boolean result = BackupUtils.restoreBackup(new File(backupFiles.get(row).toString()), new File(
			    Properties.getInstance().getFilePath()));
		    if (result) {
			// On success the owning dialog is closed and then the app reloads.
			getOwner().dispose();
			app.reload();
		    } else {
			// A false result is thrown so that it reaches the same error dialog and log as an
			// exception.
			throw new RuntimeException("Kein Erflog beim Wiederherstellen eines Backups!");
		    }
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog(this, app.getLocalizedString("Error_Message_Recover_Backup"), app
			    .getLocalizedString("Error_Title_Recover_Backup"),
			    JOptionPane.ERROR_MESSAGE);
		    AppLogger.debug(ex);
		}
	    }

	    // Runs whether the user answered Yes or No to the first prompt, but not after the user
	    // cancels at the safety-backup prompt.
	    loadBackups();
	}
    }

    /**
     * Uses the same row mapping and confirmation as recoverSelected, but nothing is saved or
     * backed up before the file is deleted.
     */
    final void deleteSelected() {
	if (backupTable.getSelectedRow() != -1) {
	    int row = backupTable.getRowSorter().convertRowIndexToModel(backupTable.getSelectedRow());
	    String str = app.getLocalizedString("Confirm_Message_Delete_Backup").replace("%DATE%",
		    tableModel.getValueAt(row, 0).toString());
	    if (JOptionPane.showConfirmDialog(this, str, app.getLocalizedString("Confirm_Title_Delete_Backup"),
		    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
		// Reloading afterwards removes the deleted file's row and its backupFiles entry together.
		BackupUtils.deleteBackupFile(new File(backupFiles.get(row).toString()));
		loadBackups();
	    }
	}
    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
	// Redeclared so the listeners of this package may close the dialog
	super.processWindowEvent(event);
    }
}
