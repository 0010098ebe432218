/*
 * Handles the confirm button of a plugin warning dialog: it stores a positive answer in the
 * dialog's confirmed field, then closes the dialog through its normal window-closing handling.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class ConfirmListener implements ActionListener {
	final PluginWarningDialog window;
	final PluginWarningDialog dialog;

	ConfirmListener(PluginWarningDialog owner, PluginWarningDialog window) {
		this.dialog = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = true;
		// The answer is set before the closing event, so code that reacts to the close already
		// sees it.
		dialog.processWindowEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
