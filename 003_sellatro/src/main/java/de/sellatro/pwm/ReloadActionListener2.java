package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls recoverSelected on the backup dialog.
 */
class ReloadActionListener2 implements ActionListener {
	
	final BackupDialog owner;
	
	ReloadActionListener2(BackupDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.recoverSelected();
	}
}
