/*
 * Mouse handling for the entry table. A press records the entry under the pointer in
 * window.selectedEntry. A right-button release selects that row and shows the entry popup at the
 * pointer. A double click on the website column opens the entry's URL. Any other double click, or
 * a failed URL open, shows the entry dialog, or the password change dialog for a password-column
 * click on an expired entry.
 */
package de.sellatro.pwm;

import de.sellatro.cry.EntryDialog;
import de.sellatro.cry.EntryPopupMenu;
import de.sellatro.cry.PasswordChangeDialog;
import de.sellatro.pwm.data.PasswordEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EntryTableMouseListener extends MouseAdapter {	

	final MainFrame parentWindow;
	final MainFrame window;
	
	EntryTableMouseListener(MainFrame window, MainFrame parentWindow) {
		this.window = window;
		this.parentWindow = parentWindow; 
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			window.context.resetIdleTimer();
			int row = window.entryTable.rowAtPoint(e.getPoint());
			if(row != -1) {
				window.entryTable.setRowSelectionInterval(row, row);
				PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);
				EntryPopupMenu menu = new EntryPopupMenu(window.context, parentWindow, entry, window.selectedCategory);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		window.context.resetIdleTimer();
		int clickedRow = window.entryTable.rowAtPoint(e.getPoint());
		// A press below the last row gives -1 and hits no entry.
		if(clickedRow != -1) {
			// The entry is recorded on press, before any drag starts, so the transfer handler's
			// export and drop code work on the entry that was grabbed.
			window.selectedEntry = (PasswordEntry)window.entryTable.getValueAt(clickedRow, 0);
		}
	}

	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 2) {
			window.context.resetIdleTimer();
			int clickedRow = window.entryTable.rowAtPoint(e.getPoint());	
			if(clickedRow == -1) {
				return;
			}
			boolean urlOpened = false;
			// Stays 0 except for a password-column click on an expired entry, so every other
			// double click leads to the entry dialog.
			int stateFlag = 0;

			// On the website column, a true result from openUrl for the entry's URL means
			// no dialog opens.
			if(window.columns[window.entryTable.columnAtPoint(e.getPoint())] == EntryColumn.WEBSITE) {
				urlOpened = window.openUrl(((PasswordEntry)window.entryTable.getValueAt(clickedRow, 0)).getUrl());
			} else if(window.columns[window.entryTable.columnAtPoint(e.getPoint())] == EntryColumn.PASSWORD) {
				PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(clickedRow, 0);
				// 1 when the entry's expiry date is before window.date, otherwise 0. An entry
				// with no expiry date counts as 0.
				stateFlag = entry.getExpiry() != null ? entry.getExpiry().before(window.date) ? 1 : 0 : 0;
			}
				
			if(!urlOpened) {
				// The row is selected only when a dialog follows, not when a URL was opened.
				window.entryTable.setRowSelectionInterval(clickedRow, clickedRow);
				PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(clickedRow, 0);
				if(stateFlag == 0) {
					EntryDialog dialog = new EntryDialog(parentWindow, window.context, window.selectedCategory, true);
					dialog.showEntry(entry, window.context.getCategoryOf(entry));
				} else {
					PasswordChangeDialog dialog = new PasswordChangeDialog(parentWindow, window.context);
					dialog.showEntry(entry);
				}
			}
		}
	}
}
