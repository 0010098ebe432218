package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

/**
 * Locks the application; queued on the event thread by the idle and sleep watchers.
 */
class LockTask implements Runnable {

	final PasswordManager app;

	LockTask(final PasswordManager app) {
		this.app = app;
	}

	@Override
	public void run() {
		// Locks the main window (and does nothing while it is already locked).
		app.lock();
	}
}
