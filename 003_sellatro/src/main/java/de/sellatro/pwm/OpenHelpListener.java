/*
 * Opens the help page "book", passing the parent frame to the owner's showHelp.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenHelpListener implements ActionListener {
	
	final MainFrame parent;
	final MainFrame owner;

	OpenHelpListener(MainFrame owner, MainFrame parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.showHelp("book", parent);
	}

}
