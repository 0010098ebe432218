/*
 * Table model that reports every cell as non-editable, so the rights table can be sorted and
 * selected but never edited in place.
 */
package de.sellatro.cry;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {
     final PluginRightsDialog owner;

    ReadOnlyTableModel(PluginRightsDialog owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int arg0, int arg1) {
        return false;
    }
};
