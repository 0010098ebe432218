package de.sellatro.cry;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPasswordField;

/**
 * Shows or masks the text of a password field of the password change dialog
 */
class ChangeDialogEchoListener implements ActionListener {
	final PasswordChangeDialog dialog;
	final JPasswordField field;

	ChangeDialogEchoListener(PasswordChangeDialog dialog, JPasswordField field) {
		this.dialog = dialog;
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog's echo char means the text is masked: it is shown in a monospaced font, one
		// point larger; masking again restores the echo char and font of the dialog.
		if (field.getEchoChar() == dialog.echoChar) {
			field.setEchoChar((char) 0);
			field.setFont(new Font(FileUtils.findFontName(), field.getFont().getStyle(), field.getFont().getSize() + 1));
		} else {
			field.setEchoChar(dialog.echoChar);
			field.setFont(dialog.font);
		}
	}
}
