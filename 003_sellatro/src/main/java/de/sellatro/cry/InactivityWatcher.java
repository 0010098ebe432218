package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.EventQueue;

/**
 * Locks the application when the computer was asleep: the wall clock then jumps far beyond the
 * watcher's short sleep. An interrupt ends the watcher.
 */
public class InactivityWatcher implements Runnable {

	/** Time between two looks at the clock. */
	private static final long INTERVAL = 2000;

	/** A gap this much longer than the interval means the computer was asleep. */
	private static final long SLEEP_GAP = 30000;

	private final PasswordManager app;

	public InactivityWatcher(final PasswordManager app) {
		this.app = app;
	}

	@Override
	public void run() {
		long last = System.currentTimeMillis();
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.currentTimeMillis();
			if (now - last > INTERVAL + SLEEP_GAP) {
				EventQueue.invokeLater(new LockTask(app));
			}
			last = now;
		}
	}
}
