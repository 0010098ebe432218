package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes an open generator dialog or opens a new one
 */
class GenerateButtonListener implements ActionListener {
	/** Owner */
	final PasswordChangeDialog dialog;
	/** Owner */
	final PasswordChangeDialog owner;

	/**
	 * Creates a new handler
	 * 
	 * @param owner  Owner
	 * @param dialog Owner
	 */
	GenerateButtonListener(PasswordChangeDialog owner, PasswordChangeDialog dialog) {
		// Parameters are assigned crosswise: dialog takes owner and owner takes dialog.
		// PasswordChangeDialog passes the same instance for both.
		this.dialog = owner;
		this.owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Toggles: a visible generator is closed, otherwise a new one is opened.
		if (dialog.generatorDialog != null && dialog.generatorDialog.isVisible()) {
			dialog.generatorDialog.dispose();
		} else {
			dialog.generatorDialog = new PassGenDialog(dialog.app, owner);
		}
	}
}
