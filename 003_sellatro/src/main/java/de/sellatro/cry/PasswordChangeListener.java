/*
 * On click, opens a PasswordChangeDialog over the menu's frame and hands it the menu's entry
 * through showEntry.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordChangeListener implements ActionListener{
	final EntryPopupMenu menu;
	
	PasswordChangeListener(EntryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		new PasswordChangeDialog(menu.frame, menu.owner).showEntry(menu.entry);
	}
}
