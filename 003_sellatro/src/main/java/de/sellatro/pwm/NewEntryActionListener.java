/*
 * Action for the popup's new-entry item; it calls addEntry on the window of the popup listener
 * that created it.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewEntryActionListener implements ActionListener {
	
	final NewEntryPopupListener owner;
	
	NewEntryActionListener(NewEntryPopupListener owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		owner.window.addEntry();
	}
}
