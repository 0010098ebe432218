/*
 * Hands the owning entry menu's entry to the frame's copyUser whenever this item fires.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyUsernameListener implements ActionListener{
	final EntryPopupMenu menu;
	
	CopyUsernameListener(EntryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		this.menu.frame.copyUser(menu.entry);
	}
}
