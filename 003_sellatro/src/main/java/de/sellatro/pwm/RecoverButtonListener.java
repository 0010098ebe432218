/*
 * Button listener bound to one BackupDialog; each action event calls that dialog's
 * recoverSelected, ignoring the event's details.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls recoverSelected on the backup dialog.
 */
class RecoverButtonListener implements ActionListener {
	
	final BackupDialog owner;
	
	RecoverButtonListener(BackupDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.recoverSelected();
	}
}
