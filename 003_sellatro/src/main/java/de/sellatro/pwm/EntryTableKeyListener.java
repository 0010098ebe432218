/*
 * Keyboard handling for the main window's entry table. On release, the context-menu key opens the
 * entry popup at the selected row. On press, Enter opens a URL or a dialog, Delete removes an
 * entry after confirmation, menu-shortcut letters copy the password, user or website, other
 * letters and digits jump to the next title with the typed prefix, and Left in the first column
 * returns focus to the category list. Handled keys are consumed so the table's own bindings don't
 * also act on them.
 */
package de.sellatro.pwm;

import de.sellatro.cry.EntryDialog;
import de.sellatro.cry.EntryPopupMenu;
import de.sellatro.cry.PasswordChangeDialog;
import de.sellatro.cry.PasswordZoomDialog;
import de.sellatro.pwm.data.PasswordEntry;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

class EntryTableKeyListener extends KeyAdapter {	

	/**
	 * Lower-case title prefix built from letters typed less than 420 ms apart; lastKeyTime holds
	 * when the previous such key arrived, in milliseconds.
	 */
	private String typedPrefix = "";
	private long lastKeyTime = 0;
	final MainFrame parentWindow;
	final MainFrame window;
	
	EntryTableKeyListener(MainFrame window, MainFrame parentWindow) {
		this.window = window;
		this.parentWindow = parentWindow;
	}

	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
			window.context.resetIdleTimer();
			int row = window.entryTable.getSelectedRow();
			// Anchors the popup 5 pixels inside the lower right corner of the selected row's cell
			// in column 1.
			Rectangle r = window.entryTable.getCellRect(row, 1, false);
			// The value in table column 0 is the row's PasswordEntry object itself, which every
			// handler here reads.
			PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);
			EntryPopupMenu menu = new EntryPopupMenu(window.context, parentWindow, entry, window.selectedCategory);
			menu.show(e.getComponent(), r.x+r.width-5, r.y+r.height-5);
			e.consume();
		}	
	}	

	public void keyPressed(KeyEvent e) {
		// Every key press counts as activity for the idle timer, whether or not it is handled
		// below.
		window.context.resetIdleTimer();
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			int row = window.entryTable.getSelectedRow();
			// Without a selection, as in an empty category, there is no entry to open.
			if(row == -1) {
				return;
			}
			boolean urlOpened = false;
			
			// As with a double click, a true result from openUrl for the URL in the
			// website column skips the dialogs.
			if(window.columns[window.entryTable.getSelectedColumn()] == EntryColumn.WEBSITE) {
				urlOpened = window.openUrl(((PasswordEntry)window.entryTable.getValueAt(row, 0)).getUrl());
			}
			
			if(!urlOpened) {
				PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);
				// Shift opens the password change dialog, Ctrl opens the zoom dialog with the
				// decrypted password as characters, and a plain Enter opens the entry dialog.
				if(e.isShiftDown()) {
					PasswordChangeDialog dialog = new PasswordChangeDialog(parentWindow, window.context);
					dialog.showEntry(entry);
				} else if(e.isControlDown()) {
					new PasswordZoomDialog(parentWindow, window.context, window.context.decryptString(entry.getPassword()).toCharArray());
				} else {
					EntryDialog dialog = new EntryDialog(parentWindow, window.context, window.selectedCategory, true);
					dialog.showEntry(entry, window.context.getCategoryOf(entry));
				}
			}
			// Clearing the key code as well as consuming keeps the table's own Enter action, such
			// as moving to the next row, from running.
			e.setKeyCode(KeyEvent.VK_UNDEFINED);
			e.consume();
		} else if(e.getKeyCode() == KeyEvent.VK_DELETE) {
			int row = window.entryTable.getSelectedRow();
			if(row == -1) {
				return;
			}
			PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);

			String query = window.context.getLocalizedString("Confirm_Message_Delete_Entry");
			// String.replace swaps every %s in the localized text for the entry's title.
			query = query.replace("%s", entry.getTitle());
			String title = window.context.getLocalizedString("Confirm_Title_Delete_Entry");
			int confirm = JOptionPane.showConfirmDialog(parentWindow, query, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE); 
			
			// Cancel or closing the prompt deletes nothing.
			if(confirm == JOptionPane.OK_OPTION) {
				// removeEntry reports failure by returning false, which is shown to the user as an
				// error message.
				if(!window.context.removeEntry(entry)) {
					query = window.context.getLocalizedString("Error_Message_Delete_Entry");
	        		title = window.context.getLocalizedString("Error_Title_Delete_Entry");
	        		JOptionPane.showMessageDialog(parentWindow, query, title, JOptionPane.ERROR_MESSAGE);
				}
			}	
			e.consume();
		} else if(e.getKeyCode() == KeyEvent.VK_C && e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
			int row = window.entryTable.getSelectedRow();
			PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);
			window.copyPassword(entry);
			
			e.setKeyCode(KeyEvent.VK_UNDEFINED);
			e.consume();
		} else if(e.getKeyCode() == KeyEvent.VK_B && e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
			int row = window.entryTable.getSelectedRow();
			PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);
			window.copyUser(entry);

			e.setKeyCode(KeyEvent.VK_UNDEFINED);
			e.consume();
		} else if((e.getKeyCode() == KeyEvent.VK_W || e.getKeyCode() == KeyEvent.VK_U) && e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
			int row = window.entryTable.getSelectedRow();
			PasswordEntry entry = (PasswordEntry)window.entryTable.getValueAt(row, 0);
			window.copyWebsite(entry);

			e.setKeyCode(KeyEvent.VK_UNDEFINED);
			e.consume();
		} else if(window.isAlphanumeric(e.getKeyChar())) {
			// A pause of more than 420 ms starts a new prefix. Example: typing a and then b 300 ms
			// later searches for "ab", while a 500 ms pause before b searches for "b" alone.
			if(System.currentTimeMillis() - lastKeyTime > 420) {
				typedPrefix = "";
			}
			lastKeyTime = System.currentTimeMillis();
			typedPrefix += ("" + e.getKeyChar()).toLowerCase();
			
			// A one-letter prefix starts at the row after the selection, so repeating one letter
			// steps through its matches. A longer prefix starts at the selected row so that a
			// still-matching row stays selected. With no selection and one letter, the search
			// starts at row 0.
			int startRow = window.entryTable.getSelectedRow() + (typedPrefix.length() == 1 ? 1 : 0); 
			for(int i = startRow; i < window.entryTable.getRowCount(); i ++) {
				PasswordEntry entry = ((PasswordEntry)window.entryTable.getValueAt(i, 0));
				if(entry.getTitle().toLowerCase().startsWith(typedPrefix)) {
					window.entryTable.getSelectionModel().setSelectionInterval(i, i);
					window.entryTable.scrollRectToVisible(window.entryTable.getCellRect(i, i, true));
					return;
				}
			}
			// Wraps around to the rows above the selection when nothing matched from startRow to
			// the end.
			for(int i = 0; i < window.entryTable.getSelectedRow(); i ++) {
				PasswordEntry entry = ((PasswordEntry)window.entryTable.getValueAt(i, 0));
				if(entry.getTitle().toLowerCase().startsWith(typedPrefix)) {
					window.entryTable.getSelectionModel().setSelectionInterval(i, i);
					window.entryTable.scrollRectToVisible(window.entryTable.getCellRect(i, i, true));
					return;
				}
			}
			
			// Reached only when no title matched; a match returns earlier without consuming the
			// event.
			e.consume();
		} else if(e.getKeyCode() == KeyEvent.VK_LEFT && window.entryTable.getSelectedColumn() <= 0) {
			window.entryTable.clearSelection();
			window.categoryList.requestFocusInWindow();
			// The list starts with the all, favorite and search items at indexes 0, 1 and 2, so an
			// ordinary category with getIndex 0 sits at list index 3.
			if(window.selectedCategory == window.context.getAllCategory()) {
				window.categoryList.setSelectedIndex(0);
			} else if(window.selectedCategory == window.context.getFavoriteCategory()) {
				window.categoryList.setSelectedIndex(1);
			} else if(window.selectedCategory == window.context.getSearchCategory()) {
				window.categoryList.setSelectedIndex(2);
			} else {
				window.categoryList.setSelectedIndex(window.selectedCategory.getIndex() + 3);
			}
			e.consume();
		}
	}

}
