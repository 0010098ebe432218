/*
 * Table model built from row data and column names that refuses every cell edit, so the table only
 * displays values.
 */
package de.sellatro.pwm;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {
    final MainFrame frame;

    ReadOnlyTableModel(final MainFrame frame, Object[][] data, Object[] columnNames) {
	super(data, columnNames);
	this.frame = frame;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
	return false;
    }
}
