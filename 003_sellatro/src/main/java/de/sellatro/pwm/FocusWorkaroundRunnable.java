package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class FocusWorkaroundRunnable implements Runnable {
	
	final MainFrame window;
	
	FocusWorkaroundRunnable(MainFrame window) {
		this.window = window;
	}
	
	@Override
	public void run() {
		window.toFront();
		window.requestFocus();
		window.repaint();

		// On Linux only, two runnables are queued in order: one shows a tiny modal dialog and the
		// next disposes of it.
		if(FileUtils.isLinux()) {
			// Briefly show an undecorated modal dialog and dispose it again to pull the focus into the window
			final JDialog dialog = new JDialog(window, true);
			dialog.setUndecorated(true);
			SwingUtilities.invokeLater(new ShowDialogRunnable(this, dialog));
			SwingUtilities.invokeLater(new HideDialogRunnable(this, dialog));
		}
	}
}
