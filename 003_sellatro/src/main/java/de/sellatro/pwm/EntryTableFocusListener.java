/*
 * When the entry table gains focus with no row selected and at least one row present, selects the
 * first row and first column so keyboard commands have a target.
 */
package de.sellatro.pwm;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EntryTableFocusListener extends FocusAdapter {
	
	final MainFrame window;
	
	EntryTableFocusListener(MainFrame window) {
		this.window = window;
	}
	
	public void focusGained(FocusEvent e) {
		if(window.entryTable.getSelectedRow() == -1 && window.entryTable.getRowCount() > 0) {
			window.entryTable.setRowSelectionInterval(0, 0);
			window.entryTable.setColumnSelectionInterval(0, 0);
		}
	}
}
