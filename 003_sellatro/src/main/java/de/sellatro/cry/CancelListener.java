/*
 * Closes the new-version dialog when its Cancel button fires, by handing a WINDOW_CLOSING event
 * for the dialog to the outer dialog's processWindowEvent.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class CancelListener implements ActionListener {
	final NewVersionDialog outer;

	final NewVersionDialog dialog;

	CancelListener(NewVersionDialog dialog, NewVersionDialog dialog2) {
		outer = dialog;
		this.dialog = dialog2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		outer.processWindowEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}
}
