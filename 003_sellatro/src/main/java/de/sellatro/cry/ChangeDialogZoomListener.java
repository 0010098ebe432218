package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPasswordField;

/**
 * Opens the zoom dialog for a password field of the password change dialog
 */
class ChangeDialogZoomListener implements ActionListener {
	final PasswordChangeDialog dialog;
	final JDialog owner;
	final JPasswordField field;

	ChangeDialogZoomListener(PasswordChangeDialog dialog, JDialog owner, JPasswordField field) {
		this.dialog = dialog;
		this.owner = owner;
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new PasswordZoomDialog(owner, dialog.app, field.getPassword());
	}
}
