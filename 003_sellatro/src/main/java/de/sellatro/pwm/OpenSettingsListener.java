/*
 * Action listener whose every action event, whatever its source or command, calls the owning
 * MainFrame's openSettings.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSettingsListener implements ActionListener {
	
	final MainFrame owner;

 	OpenSettingsListener(MainFrame frame) {
		super();
		this.owner = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		// Delegates to the frame's openSettings.
		owner.openSettings();
	}
}
