/*
 * Opens an EntryDialog with the menu's category and the flag true, then shows the entry with the
 * category the owner reports for it.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryEditListener implements ActionListener{
	final EntryPopupMenu menu;
	
	EntryEditListener(EntryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		new EntryDialog(menu.frame, menu.owner, menu.category, true).showEntry(menu.entry, menu.owner.getCategoryOf(menu.entry));
	}
}
