/*
 * Builds the settings dialog and initializes the entry details panel, making up to three attempts.
 * Each failure is logged, and after the third failure it stops without further action.
 */
package de.sellatro.pwm;

import de.sellatro.cry.EntryDetailsPanel;
import de.sellatro.cry.SettingsDialog;

class StartupRetryTask implements Runnable {

	final MainFrame owner;

	StartupRetryTask(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean error = true;
		final int maxAttempts = 3;
		int attempts = 0;
		while (error && maxAttempts > attempts) {
			attempts++;
			try {
				owner.settingsDialog = new SettingsDialog(owner, owner.context);
				EntryDetailsPanel.init(owner.context);
				error = false;
			} catch (Throwable e) {
				AppLogger.error(e);
				error = true;
			}
		}
	}
}
