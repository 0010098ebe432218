/*
 * Disposes the focus-workaround dialog once it is visible. Each run waits 100 ms on the event
 * thread, then either disposes the dialog or queues itself again to retry.
 */
package de.sellatro.pwm;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class HideDialogRunnable implements Runnable {
	
	final JDialog dialog;
	final FocusWorkaroundRunnable owner;
	
	HideDialogRunnable(FocusWorkaroundRunnable owner, JDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	public void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// Ignore exception
		}
		if(dialog.isVisible()) {
			dialog.dispose();
		} else {
			SwingUtilities.invokeLater(this);
		}	
	}
}
