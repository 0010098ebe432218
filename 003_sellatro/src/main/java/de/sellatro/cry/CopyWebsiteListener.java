/*
 * Hands the owning entry menu's entry to the frame's copyWebsite whenever this item fires.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyWebsiteListener implements ActionListener{
	final EntryPopupMenu menu;
	
	CopyWebsiteListener(EntryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		this.menu.frame.copyWebsite(menu.entry);
	}
}
