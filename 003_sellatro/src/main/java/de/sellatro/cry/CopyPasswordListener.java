/*
 * Hands the owning entry menu's entry to the frame's copyPassword whenever this item fires.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyPasswordListener implements ActionListener{
	final EntryPopupMenu menu;
	
	CopyPasswordListener(EntryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		this.menu.frame.copyPassword(menu.entry);
	}
}
