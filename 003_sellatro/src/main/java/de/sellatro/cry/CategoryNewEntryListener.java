/*
 * On click, constructs an EntryDialog for the menu's category with the flag false, whereas the
 * entry edit listener passes true.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CategoryNewEntryListener implements ActionListener{
	final CategoryPopupMenu menu;
	
	CategoryNewEntryListener(CategoryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		new EntryDialog(this.menu.frame, this.menu.owner, this.menu.category, false);
	}
}
