package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Copies the password confirmation on the menu-shortcut key plus C
 */
class ConfirmPasswordKeyListener extends KeyAdapter {
	final PasswordChangeDialog dialog;

	ConfirmPasswordKeyListener(PasswordChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Copies through the application, which clears the clipboard after the configured time.
		if (e.getKeyCode() == KeyEvent.VK_C
				&& e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
			dialog.app.copyToClipboard(new String(dialog.confirmPassword.getPassword()));
			e.consume();
		}
	}
}
