/*
 * Decrypts the entry's stored password through the owner and passes it as a char array to a new
 * PasswordZoomDialog.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPasswordListener implements ActionListener{
	final EntryPopupMenu menu;
	
	ShowPasswordListener(EntryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		new PasswordZoomDialog(menu.frame, menu.owner, menu.owner.decryptString(menu.entry.getPassword()).toCharArray());
	}
}
