/*
 * Shows and edits the security options and file attachments of one password entry, plus its
 * created and modified dates, as one shared panel. getInstance builds it once and swaps in the
 * current EntryDialog; loadEntry or loadDetails copies the entry's maps into securityOptions and
 * files and redraws both areas. The listener classes hold this panel and call back into addOption,
 * deleteOption, updateOption, deleteFile and saveFile, each of which changes a map and then calls
 * rebuildOptions or rebuildFiles to redraw from it. getValues hands both maps back keyed by
 * EntryField.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.EntryDetails;
import de.sellatro.pwm.data.PasswordEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Provides the {@link JPanel} displayed in the {@link EntryDialog}, giving the user the possibility to view and edit
 * the current details. In addition, it gives information of when this entry was created and modified.
 */
public class EntryDetailsPanel extends BorderedPanel {

    /**
     * The single instance of this class.
     */
    private static EntryDetailsPanel instance = null;

    /**
     * The reference to the main application object.
     */
    final PasswordManager app;
    /**
     * The dialog containing this panel.
     */
    EntryDialog dialog;

    /**
     * The {@link JTable} displaying the security options for this entry.
     */
    JTable optionsTable;
    /**
     * The model of the {@link JTable} displaying the information attached to this entry.
     */
    private DefaultTableModel tableModel;
    /**
     * The {@link JPanel} displaying the file attachments.
     */
    private final JPanel filesPanel = new JPanel(new GridBagLayout());
    /**
     * The {@link JLabel} displaying this entry was created.
     */
    private final JLabel createdLabel = new JLabel();
    /**
     * The {@link JLabel} displaying when this entry was last modified.
     */
    private final JLabel modifiedLabel = new JLabel();

    /**
     * The list of all files currently attached.
     */
    Map files = new LinkedHashMap<String, byte[]>();

    /**
     * The menu item to add a security option.
     */
    JMenuItem addOptionItem;
    /**
     * A {@link SimpleDateFormat} for formatting the creation and modification dates.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Initialize the panel, if not yet done.
     *
     * @param app The reference to the main application object.
     */
    public static void init(PasswordManager app) {
        // Only the first call creates the panel, so the app passed to later calls is ignored and
        // the UI is built once for the whole run.
        if (instance == null) {
            instance = new EntryDetailsPanel(app);
        }
    }

    /**
     * Returns the single instance of this class.
     *
     * @param app   The reference to the main application.
     * @param dialog The reference to the entry dialog this panel belongs to.
     * @return The single instance of this class.
     */
    public static EntryDetailsPanel getInstance(PasswordManager app, EntryDialog dialog) {
        // Makes sure the instance exists before the dialog is set; each call replaces the dialog,
        // so later prompts are parented to the most recent EntryDialog.
        init(app);
        instance.setDialog(dialog);
        return instance;
    }

    /**
     * Private so instances come only through init and getInstance; buildUi runs after the field
     * initializers, so securityOptions and files are already empty maps when it first redraws
     * them.
     */
    private EntryDetailsPanel(PasswordManager app) {
        this.app = app;
        buildUi();
    }

    /**
     * Sets the entry dialog for this panel.
     *
     * @param dialog The {@link EntryDialog} to set.
     */
    private void setDialog(EntryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Builds the layout once: created and modified labels at the top, then a two-row grid with the
     * options table above the files area; later loads only change the labels, table rows and file
     * list.
     */
    private void buildUi() {
        // Created first because loadDetails formats both dates with it; the pattern comes from the
        // localized Date_Format string.
        this.dateFormat = new SimpleDateFormat(app.getLocalizedString("Date_Format"));
        // init table

        tableModel = new SecurityOptionsTableModel(this, new Object[][]{},
                new String[]{app.getLocalizedString("Information_Table_Id"),
                        app.getLocalizedString("Information_Table_Value")});

        optionsTable = new JTable(tableModel);
        // Column order must stay fixed, since updateOption and deleteOption read the name from
        // column 0 and the value from column 1.
        optionsTable.getTableHeader().setReorderingAllowed(false);

        // SecurityOptionsTableListener reacts only to updates in column 1, so the row inserts and
        // removals that rebuildOptions performs do not reach updateOption.
        tableModel.addTableModelListener(new SecurityOptionsTableListener(this));

        // Items used to create an information to the entry.
        addOptionItem = new JMenuItem(app.getLocalizedString("Context_Add_Information"));
        addOptionItem.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/new.png", 16, 16)));
        addOptionItem.setMnemonic(app.getMnemonic("Context_Add_Information"));
        // This one menu item is shared: EmptyAreaMouseListener and RowMouseListener add it to
        // every popup they build.
        addOptionItem.addActionListener(new AddOptionListener(this));

        setLayout(new BorderLayout());

        // Two equal grid rows: the options table on top and the files area below it.
        JPanel securityInfoFilePanel = new JPanel(new GridLayout(2, 1));

        JPanel securityCreatedModified = new JPanel(new BorderLayout(0, 10));

        JPanel createdPanel = new JPanel(new BorderLayout());

        JLabel createdLabelText = new JLabel(app.getLocalizedString("Entry_Created"));
        createdLabelText.setFont(createdLabelText.getFont().deriveFont(Font.BOLD));
        createdPanel.add(new LabeledPanel(createdLabelText, createdLabel), BorderLayout.NORTH);

        JLabel modifiedLabelText = new JLabel(app.getLocalizedString("Entry_Modified"));
        modifiedLabelText.setFont(modifiedLabelText.getFont().deriveFont(Font.BOLD));
        createdPanel.add(new LabeledPanel(modifiedLabelText, modifiedLabel), BorderLayout.SOUTH);

        securityCreatedModified.add(createdPanel, BorderLayout.NORTH);

        JScrollPane tableScrollPane = new JScrollPane(optionsTable);
        tableScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        tableScrollPane.setPreferredSize(new Dimension(0, 135));

        // Right-clicks that land on the scroll pane rather than a row get a popup with only the
        // add item; clicks on rows go to RowMouseListener.
        tableScrollPane.addMouseListener(new EmptyAreaMouseListener(this));
        optionsTable.addMouseListener(new RowMouseListener(this));

        // This titled border replaces the empty border set a few steps earlier and uses the bold
        // font of the created label.
        tableScrollPane.setBorder(new TitledBorder(null, app.getLocalizedString("Entry_Security_Options"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, createdLabelText.getFont(), Color.BLACK));

        securityInfoFilePanel.add(tableScrollPane);
        securityCreatedModified.add(securityInfoFilePanel, BorderLayout.CENTER);

        JPanel filesConfigurationPanel = new JPanel(new BorderLayout());
        JScrollPane filesScrollPane = new JScrollPane(filesPanel);
        filesScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        filesScrollPane.setPreferredSize(new Dimension(0, 80));
        filesScrollPane.setBorder(new EmptyBorder(0, 0, 5, 0));
        filesConfigurationPanel.add(filesScrollPane, BorderLayout.CENTER);

        JButton addFileButton = new JButton(app.getLocalizedString("Button_Add_File"), new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/open.png", 16, 16)));
        addFileButton.addActionListener(new AddFileListener(this));

        filesConfigurationPanel.add(addFileButton, BorderLayout.SOUTH);

        filesConfigurationPanel.setBorder(new TitledBorder(null, app.getLocalizedString("Entry_Files"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, createdLabelText.getFont(), Color.BLACK));

        securityInfoFilePanel.add(filesConfigurationPanel);
        // Both labels show "unknown" until loadDetails supplies dates.
        createdLabel.setText(app.getLocalizedString("Entry_Created_Modified_Unknown"));
        modifiedLabel.setText(app.getLocalizedString("Entry_Created_Modified_Unknown"));
        add(securityCreatedModified, BorderLayout.CENTER);

        /* Manually load options */
        rebuildOptions();
        // Like the rebuildOptions call just before, this draws the empty initial state, five blank
        // table rows and the no-files label, until loadDetails supplies real data.
        rebuildFiles();
    }

    @Override
    public void loadEntry(PasswordEntry passwordEntry, Category category) {
        this.currentEntry = passwordEntry;
        // EntryDetails is built from the entry and its category; loadDetails then does all copying
        // and redrawing.
        loadDetails(new EntryDetails(passwordEntry, category));
    }

    @Override
    public void loadDetails(EntryDetails details) {
        // Copies into a new LinkedHashMap in the source's iteration order, so edits here change
        // only the panel's map and not the one inside details; null becomes an empty map so
        // rebuildFiles and getAttachedSize can iterate without checks.
        files = details.extras;
        if (files == null) {
            files = new LinkedHashMap();
        } else {
            files = new LinkedHashMap(files);
        }

        // Same copy-or-empty rule for the option map, which rebuildOptions turns into table rows
        // in insertion order.
        securityOptions = details.customFields;
        if (securityOptions == null) {
            securityOptions = new LinkedHashMap();
        } else {
            securityOptions = new LinkedHashMap(securityOptions);
        }

        // A null date shows as unknown.
        String unknown = app.getLocalizedString("Entry_Created_Modified_Unknown");
        // Each label shows its date through dateFormat, or the localized unknown text when that
        // date is null.
        this.createdLabel.setText(details.modified != null ? dateFormat.format(details.modified) : unknown);
        this.modifiedLabel.setText(details.accessed != null ? dateFormat.format(details.accessed) : unknown);

        // Both redraws run after the maps are replaced, because they read files and
        // securityOptions directly.
        rebuildFiles();
        rebuildOptions();
    }

    @Override
    public Map getValues() {
        // Stores the panel's own map objects, not copies, under the two EntryField keys, so
        // callers see later in-place edits until loadDetails replaces the fields.
        Map ret = new EnumMap<EntryField, Object>(EntryField.class);
        ret.put(EntryField.files, files);
        ret.put(EntryField.securityOptions, securityOptions);
        return ret;
    }

    /**
     * Option name to value; a LinkedHashMap keeps table rows in the order options were loaded or
     * added.
     */
    Map securityOptions = new LinkedHashMap<String, String>();

    private PasswordEntry currentEntry;

    /**
     * (Re-)builds the option table.
     */
    final void rebuildOptions() {
        // Clears every row, including the blank padding rows from the previous rebuild, before
        // refilling from securityOptions; each removal fires a delete event that
        // SecurityOptionsTableListener ignores.
        while (0 < tableModel.getRowCount()) {
            tableModel.removeRow(0);
        }

        // One row per option in map order, with the name in column 0 and the value in column 1.
        for (String option : (Set<String>) securityOptions.keySet()) {
            JLabel descriptionLabel = new JLabel(option);
            descriptionLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
            JTextField contentField = new JTextField((String) securityOptions.get(option));
            contentField.addKeyListener(new OptionTextListener(this, option, contentField));
            JButton removeButton = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/deleteFile.png", 16, 16)));
            removeButton.addActionListener(new OptionRemoveListener(this, option));
            tableModel.addRow(new Object[]{descriptionLabel.getText(), contentField.getText()});
        }

        JButton addAdditionalOptionButton = new JButton(app.getLocalizedString("Button_Add_SecOp"), new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/new.png", 16, 16)));
        addAdditionalOptionButton.addActionListener(new OptionAddListener(this));
        JPanel addOptionPanel = new JPanel(new BorderLayout());
        addOptionPanel.add(addAdditionalOptionButton, BorderLayout.EAST);

        // Pads the table to at least five rows with blank names; these rows cannot be edited
        // (SecurityOptionsTableModel) and get no delete item (RowMouseListener). Example: two
        // options get three blank rows, seven options get none.
        while (5 > tableModel.getRowCount()) {
            tableModel.addRow(new Object[]{"", ""});
        }

        updateUI();
    }

    /**
     * (Re-)builds the list of attached files.
     */
    final void rebuildFiles() {
        // Starts from an empty panel so each rebuild redraws every attachment row from the files
        // map.
        filesPanel.removeAll();
        if (files != null) {
            int counter = 0;
            for (Object o : files.keySet()) {
                counter++;
                String name = (String) o;
                // Read-only text with name and size, e.g. a 2048-byte file notes.txt shows as
                // "notes.txt (2048 bytes)".
                final JTextField nameField = new JTextField(name + " (" + ((byte[]) files.get(name)).length + " bytes)");
                nameField.setEditable(false);
                JPanel extraButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                final JButton saveAsButton = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/save2file.png", 16, 16)));
                final JButton deleteButton = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/deleteFile.png", 16, 16)));
                // Each button's listener keeps this file's name, and saveFile and deleteFile look
                // the bytes up by that name.
                saveAsButton.addActionListener(new SaveFileListener(this, name));
                deleteButton.addActionListener(new DeleteFileListener(this, name));
                extraButtons.add(saveAsButton);
                extraButtons.add(deleteButton);
                JPanel namePanel = new JPanel(new BorderLayout());
                namePanel.add(extraButtons, BorderLayout.EAST);
                namePanel.add(nameField, BorderLayout.CENTER);

                GridBagConstraints constraints = new GridBagConstraints();
                constraints.gridx = 0;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.anchor = GridBagConstraints.NORTH;
                constraints.weightx = 1;
                // Only the last row gets vertical weight, so the extra height goes to it and, with
                // the NORTH anchor, all rows stay stacked at the top; with three files the third
                // row gets weighty 1.
                if (files.keySet().size() == counter) {
                    constraints.weighty = 1;
                }
                filesPanel.add(namePanel, constraints);
            }
            // An empty map leaves counter at 0, so the localized no-files label is shown instead.
            if (counter == 0) {
                filesPanel.add(new JLabel(app.getLocalizedString("Entry_No_Files_Attached")));
            }
        }
        updateUI();
    }

    /**
     * @return The total size in bytes of all attached files.
     */
    final long getAttachedSize() {
        // Sums the byte lengths of all attachments in a long; an empty map gives 0.
        long length = 0;
        for (byte[] bytes : (Collection<byte[]>) files.values()) {
            length += bytes.length;
        }
        return length;
    }

    final void addOption() {
        // The prompt is parented to the current dialog; cancelling returns null, which, like a
        // blank entry, adds nothing.
        String optionName = JOptionPane.showInputDialog(dialog, app.getLocalizedString("Input_Message_Add_Security_Option"), app.getLocalizedString("Input_Title_Add_Security_Option"), JOptionPane.QUESTION_MESSAGE);
        if (optionName != null && !optionName.trim().isEmpty()) {
            // Names are trimmed before the duplicate check, so " PIN " and "PIN" count as the same
            // option.
            optionName = optionName.trim();
            if (securityOptions.containsKey(optionName)) {
                // %NAME% in the localized message is replaced by the trimmed name.
                JOptionPane.showMessageDialog(dialog, app.getLocalizedString("Error_Message_Information_Existing").replace("%NAME%", optionName), app.getLocalizedString("Error_Title_Information_Existing"), JOptionPane.ERROR_MESSAGE);
            } else {
                // A new option starts with an empty value and appears after the existing options
                // once the table is rebuilt.
                securityOptions.put(optionName, "");
                rebuildOptions();
            }
        }
    }

    final void deleteOption(int row) {
        // The name comes from column 0 of the chosen row; RowMouseListener offers deletion only
        // for rows whose name is not blank.
        String optionName = (String) optionsTable.getValueAt(row, 0);

        int deleteInfo = JOptionPane.showConfirmDialog(dialog, app.getLocalizedString("Confirm_Message_Delete_Information").replace("%NAME%", optionName), app.getLocalizedString("Confirm_Title_Delete_Information"), JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes removes the option; No or closing the dialog leaves it.
        if (deleteInfo == JOptionPane.YES_OPTION) {
            securityOptions.remove(optionName);
            rebuildOptions();
        }
    }

    /**
     * Called by SecurityOptionsTableListener after a value cell changes; the new value is copied
     * into securityOptions only when the row's name is a known option.
     */
    final void updateOption(int row) {
        String optionName = (String) optionsTable.getValueAt(row, 0);
        String optionValue = (String) optionsTable.getValueAt(row, 1);
        if (securityOptions.containsKey(optionName)) {
            securityOptions.put(optionName, optionValue);
            // Redrawing from the map keeps the table in step with securityOptions after every
            // accepted edit.
            rebuildOptions();
        }
    }

    final void deleteFile(String fileName) {
        // Asks with the file name in place of %NAME%; only Yes removes the attachment and redraws
        // the list.
        int deleteFile = JOptionPane.showConfirmDialog(dialog, app.getLocalizedString("Confirm_Message_Delete_File").replace("%NAME%", fileName), app.getLocalizedString("Confirm_Title_Delete_File"), JOptionPane.YES_NO_OPTION);
        if (deleteFile == JOptionPane.YES_OPTION) {
            files.remove(fileName);
            rebuildFiles();
        }
    }

    final void saveFile(String fileName) {
        // The chooser asks before overwriting an existing file and starts with the attachment's
        // own name preselected.
        JFileChooser chooser = new OverwriteConfirmFileChooser(this);
        chooser.setSelectedFile(new File(fileName));
        if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            // The bytes are looked up by name at save time and written to the chosen file in one
            // call.
            byte[] bytes = (byte[]) files.get(fileName);
            try (FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile())) {
                fos.write(bytes);
                fos.close();
            } catch (IOException ex) {
                // A write failure shows a localized error and logs the exception through
                // AppLogger.debug; the attachment stays in the map.
                JOptionPane.showMessageDialog(dialog, app.getLocalizedString("Error_Message_File_Save"), app.getLocalizedString("Error_Title_File_Save"), JOptionPane.ERROR_MESSAGE);
                AppLogger.debug(ex);
            }
        }
    }

    @Override
    public void hideContent() {
        // Hides every child component, and showContent shows them again.
        for (Component component : getComponents()) {
            component.setVisible(false);
        }
    }

    @Override
    public void showContent() {
        for (Component component : getComponents()) {
            component.setVisible(true);
        }
    }
}
