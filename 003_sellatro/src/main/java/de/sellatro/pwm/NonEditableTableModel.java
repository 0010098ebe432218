/*
 * Table model over the given rows and column names in which no cell can be edited, so the table is
 * read-only.
 */
package de.sellatro.pwm;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {
	NonEditableTableModel(BackupDialog owner, Object rowData[][], Object columnNames[]) {
		super(rowData, columnNames);
	}
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
