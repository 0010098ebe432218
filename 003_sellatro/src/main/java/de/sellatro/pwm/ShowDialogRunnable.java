/*
 * Makes the focus-workaround dialog visible when run; for a modal dialog, setVisible blocks until
 * the dialog is disposed.
 */
package de.sellatro.pwm;

import javax.swing.JDialog;

class ShowDialogRunnable implements Runnable {
	
	final JDialog dialog;
	final FocusWorkaroundRunnable owner;
	
	ShowDialogRunnable(FocusWorkaroundRunnable owner, JDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	public void run() {
		dialog.setVisible(true);
	}
}
