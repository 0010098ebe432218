/*
 * Sends a save button press to the dialog's confirmChange, which checks, confirms and stores the
 * new password.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handler for confirmation of a password change
 */
class SaveListener implements ActionListener {
	final PasswordChangeDialog dialog;

	SaveListener(PasswordChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmChange();
	}

}
