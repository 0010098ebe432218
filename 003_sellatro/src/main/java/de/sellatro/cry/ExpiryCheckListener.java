package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the date chooser while the expiry check is selected
 */
class ExpiryCheckListener implements ActionListener {
	final PasswordChangeDialog dialog;

	ExpiryCheckListener(PasswordChangeDialog owner) {
		this.dialog = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The date chooser is enabled exactly while the checkbox is selected.
		if (dialog.expiryCheck.isSelected()) {
			dialog.expiryDate.setEnabled(true);
		} else {
			dialog.expiryDate.setEnabled(false);
		}
	}
}
