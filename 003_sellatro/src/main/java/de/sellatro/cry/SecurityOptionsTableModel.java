/*
 * Table model for the security options that limits editing to the values of named options.
 */
package de.sellatro.cry;

import javax.swing.table.DefaultTableModel;

class SecurityOptionsTableModel extends DefaultTableModel {

    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    SecurityOptionsTableModel(EntryDetailsPanel owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The option name in column 0 is never editable, and a value is editable only when its row
        // has a name, so the blank padding rows added by rebuildOptions stay read-only.
        if (column == 0) {
            return false;
        } else if (getValueAt(row, 0).equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
