package de.sellatro.cry;

import de.sellatro.pwm.data.PwdStrength;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Updates the strength bar as the new password is typed; menu-shortcut key plus C copies it
 */
class NewPasswordKeyListener extends KeyAdapter {
	final PasswordChangeDialog dialog;

	NewPasswordKeyListener(PasswordChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		PwdStrength strength = PasswordGenerator.estimateStrength(new String(dialog.newPassword.getPassword()));
		dialog.updateStrength(strength, dialog.newPassword.getPassword().length == 0);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Copies through the application, which clears the clipboard after the configured time.
		if (e.getKeyCode() == KeyEvent.VK_C
				&& e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
			dialog.app.copyToClipboard(new String(dialog.newPassword.getPassword()));
			e.consume();
		}
	}
}
