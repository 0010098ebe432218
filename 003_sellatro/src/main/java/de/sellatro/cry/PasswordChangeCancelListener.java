/*
 * Cancels the password change dialog by passing a WINDOW_CLOSING event, whose source is window,
 * straight to dialog's processWindowEvent, so cancel takes the same close path as the window's
 * close button.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Handler for cancellation of dialog
 */
class PasswordChangeCancelListener implements ActionListener {
	final PasswordChangeDialog window;
	final PasswordChangeDialog dialog;

	PasswordChangeCancelListener(PasswordChangeDialog owner, PasswordChangeDialog window) {
		this.dialog = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.processWindowEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
