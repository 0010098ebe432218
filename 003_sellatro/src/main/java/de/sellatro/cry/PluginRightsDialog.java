/*
 * Modal dialog that shows the app's plugin rights in a read-only, sortable table of grant date,
 * plugin name and remaining validity. The constructor creates the date format and popup menu, then
 * calls initialize, which builds the table, the delete and close buttons and their listeners.
 * initialize then fills the rows through reloadRows, sizes and centers the dialog, and shows it.
 * rightsByDate keeps the rights in the order the rows were added, and deleteSelectedRight uses
 * that order to find the right to remove through the app before it reloads the table.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class PluginRightsDialog extends JDialog {
    PasswordManager app;
    JTable rightsTable;
    private DefaultTableModel tableModel;
    /**
     * A copy of app.getPluginRights() taken by reloadRows. deleteSelectedRight takes the key at a
     * model row's position in this map's key order.
     */
    private Map<Long, String> rightsByDate;
    /**
     * Formats the dates in column 0, and DateStringComparator uses it to parse them back when
     * sorting.
     */
    final SimpleDateFormat dateFormat;
    final PluginRightsPopupMenu rowPopupMenu;

    public PluginRightsDialog(Dialog owner, PasswordManager app, int centerX, int centerY) {
        super(owner, app.getLocalizedString("Frame_Plugin_Rights"), true);
        this.app = app;
        rowPopupMenu = new PluginRightsPopupMenu(this);
        // Must be set before initialize, because reloadRows formats every date with it.
        dateFormat = new SimpleDateFormat(this.app.getLocalizedString("Date_Format"));
        // initialize ends with setVisible(true), and since the dialog is modal the constructor
        // returns only after the dialog is closed.
        initialize(centerX, centerY);
    }

    public PluginRightsDialog(Dialog owner, PasswordManager app) {
        // Centers on the owner. For example, an owner at x=100 that is 400 wide gives centerX =
        // 100 + 200 = 300.
        this(owner, app, owner.getX() + owner.getWidth()/2, owner.getY() + owner.getHeight()/2);
    }

    // Overridden so the listeners of this package may fire window events on the dialog
    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
    }

    private void initialize(int centerX, int centerY) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());
        getRootPane().setBorder(new EmptyBorder(5, 5, 5, 5));

        //ESCAPE ACTION
        ActionListener escListener = new PluginRightsEscapeListener(this, this);
        KeyStroke escStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Escape fires while focus is on any component inside the dialog, not only on the root
        // pane.
        getRootPane().registerKeyboardAction(escListener, escStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        //TABLE
        tableModel = new ReadOnlyTableModel(this,
                new Object[][]{}, new String[]{app.getLocalizedString("PluginRightsDialog_Table_Date"),
                app.getLocalizedString("PluginRightsDialog_Table_Plugin_Name"),
                app.getLocalizedString("PluginRightsDialog_Table_Remaining_Validity")});
        rightsTable = new JTable(tableModel);
        rightsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightsTable.getTableHeader().setReorderingAllowed(false);
        rightsTable.addMouseListener(new RowPopupMouseAdapter(this));

        // Column 0 gets a date comparator because text order of formatted dates is not
        // chronological, and sorting on updates re-sorts the rows each reload adds.
        TableRowSorter<TableModel> sorter = new SortOrderToggleSorter(this, rightsTable.getModel());
        sorter.setComparator(0, new DateStringComparator(this));
        sorter.setSortsOnUpdates(true);
        rightsTable.setRowSorter(sorter);

        //SCROLL PANE
        JScrollPane scrollPane = new JScrollPane(rightsTable);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        InfoPanel infoPanel = new InfoPanel(app, app.getLocalizedString("Property_Label_Plugin_Rights_Table_Description"), scrollPane, app.getLocalizedString("Property_Label_Plugin_Rights_Table"), true);
        JButton btnDeleteRight = new JButton(app.getLocalizedString("PluginRightsDialog_Button_Delete"));
        btnDeleteRight.setMnemonic(app.getMnemonic("PluginRightsDialog_Button_Delete"));
        btnDeleteRight.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/deleteFile.png", 16, 16)));
        btnDeleteRight.addActionListener(new DeleteRightListener(this));
        infoPanel.addSouth(btnDeleteRight);
        add(infoPanel, BorderLayout.CENTER);

        //CLOSE BUTTON
        JButton btnClose = new JButton(app.getLocalizedString("Button_Close"));
        btnClose.setMnemonic(app.getMnemonic("Button_Close"));
        btnClose.addActionListener(new PluginRightsCloseListener(this, this));
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        southPanel.add(btnClose);

        add(southPanel, BorderLayout.SOUTH);

        // Rows are loaded before pack so that fitColumnWidths can set the viewport size from the
        // content. The top-left corner is then derived from the center, so a 400x300 dialog
        // centered at (500,400) starts at (300,250) before ScreenUtils.placeOnScreen adjusts the
        // bounds.
        reloadRows();
        pack();
        Point start = new Point(centerX - getWidth()/2,
                centerY - getHeight()/2);
        setBounds(ScreenUtils.placeOnScreen(start, getWidth(), getHeight()));
        setVisible(true);
    }

    /**
     * Clears every row, takes a fresh copy of the app's rights, and adds one row per entry with
     * its formatted date, plugin name and remaining time. An entry whose processing throws adds no
     * row. Column widths are refitted afterwards.
     */
    private void reloadRows() {
        while (0 < tableModel.getRowCount()) tableModel.removeRow(0);

        rightsByDate = new LinkedHashMap<>(app.getPluginRights());

        for (Long dateLong : rightsByDate.keySet()) {
            try {
                Date d = new Date(dateLong);
                String dateString = dateFormat.format(d);
                String pluginName = rightsByDate.get(dateLong);
                long now = System.currentTimeMillis();

                // Despite its name this holds minutes: (hours setting in ms + grant time - now) /
                // 60000, truncated by long division. With 24 hours and a grant 2 hours ago this
                // gives (86400000 - 7200000) / 60000 = 1320. An expired right gives a negative
                // value.
                long validityLeftMillis = Math.round((double) ((Properties.getInstance().getClearPluginCookiesAfterHours() * 1000*60*60 + dateLong - now) / 1000 / 60));
                String validityLeftString = formatRemaining(validityLeftMillis);

                tableModel.addRow(new Object[]{dateString, pluginName, validityLeftString});

            } catch (Exception e) {

            }
        }

        //SIZE
        fitColumnWidths();
    }

    /**
     * Sets each column's minimum width to its widest header or cell text plus 10 pixels, measured
     * with the look-and-feel table font. The viewport then asks for the sum of those widths plus
     * 10 per column, and a height of 8 rows plus 5 pixels.
     */
    private void fitColumnWidths() {
        Font font = UIManager.getDefaults().getFont("Table.font");

        Enumeration<TableColumn> enumeration = rightsTable.getColumnModel().getColumns();

        FontMetrics fontMetrics = rightsTable.getFontMetrics(font);

        int width = 0;

        while (enumeration.hasMoreElements()) {
            TableColumn column = enumeration.nextElement();

            int columnWidth = (int) fontMetrics.getStringBounds(column.getHeaderValue().toString(), rightsTable.getGraphics()).getWidth() + 10;

            for (int row = 0; row < rightsTable.getRowCount(); row++) {
                // Every row is measured, so the widest value found does not depend on the current
                // sort order.
                int cellWidth = (int) fontMetrics.getStringBounds(rightsTable.getValueAt(row, column.getModelIndex()).toString(), rightsTable.getGraphics()).getWidth() + 10;

                if (cellWidth > columnWidth) columnWidth = cellWidth;
            }

            column.setMinWidth(columnWidth);

            width += columnWidth + 10;
        }

        rightsTable.setPreferredScrollableViewportSize(new Dimension(width, rightsTable.getRowHeight() * 8 + 5));
    }

    /**
     * Acts only when a row is selected. It asks for confirmation with the plugin name and date
     * filled into the localized message, and on Yes removes the right through the app and rebuilds
     * the table.
     */
    final void deleteSelectedRight() {
        //DELETE SELECTED RIGHT
        if (rightsTable.getSelectedRow() != -1) {
            // The sorter may reorder the view, so the selected view row is converted to its model
            // row before the model is read.
            int modelRow = rightsTable.getRowSorter().convertRowIndexToModel(rightsTable.getSelectedRow());

            if (JOptionPane.showConfirmDialog(this, app.getLocalizedString("Confirm_Message_Delete_Plugin_Right")
                    .replace("%NAME%", tableModel.getValueAt(modelRow, 1).toString()).replace("%DATE%", tableModel.getValueAt(modelRow, 0).toString()),
                    app.getLocalizedString("Confirm_Title_Delete_Plugin_Right"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                app.removePluginRight(new ArrayList<>(rightsByDate.keySet()).get(modelRow));

                reloadRows();
            }
        }
    }

    /**
     * Splits a count of minutes into weeks, days, hours and minutes and uses the localized
     * template for the largest unit reached. For 11590 minutes: 193 h 10 min, then 8 d 1 h, then 1
     * w 1 d, so the weeks template gets 1, 1, 1 and 10. Anything under 60 minutes, negatives
     * included, uses the minutes-only template.
     */
    private String formatRemaining(long minutes) {
        int hours = (int) (minutes / 60);

        if (hours > 0) {
            minutes = minutes % 60;

            if (hours >= 24) {
                int days = hours / 24;
                hours = hours % 24;

                if (days >= 7) {
                    int weeks = days / 7;
                    days = days % 7;

                    return app.getLocalizedString("PluginRightsDialog_Format_With_Weeks").replace("%WEEKS%", weeks + "").replace("%DAYS%", days + "").replace("%HOURS%", hours + "").replace("%MINUTES%", minutes + "");
                } else {
                    return app.getLocalizedString("PluginRightsDialog_Format_With_Days").replace("%DAYS%", days + "").replace("%HOURS%", hours + "").replace("%MINUTES%", minutes + "");
                }
            } else {
                return app.getLocalizedString("PluginRightsDialog_Format_With_Hours").replace("%HOURS%", hours + "").replace("%MINUTES%", minutes + "");
            }
        } else {
            return app.getLocalizedString("PluginRightsDialog_Format_With_Minutes").replace("%MINUTES%", minutes + "");
        }
    }
}
