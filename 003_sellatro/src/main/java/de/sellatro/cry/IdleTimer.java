package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.EventQueue;

/**
 * Locks the application after a time without user activity; touch() reports activity.
 */
public class IdleTimer implements Runnable {

	private final long timeout;
	private final PasswordManager app;
	private volatile long lastActivity = System.currentTimeMillis();
	/** Set by cancel(); the thread running this timer ends without locking. */
	private volatile boolean cancelled = false;
	private volatile Thread thread;

	public IdleTimer(final int millis, final PasswordManager app) {
		this.timeout = millis;
		this.app = app;
	}

	/**
	 * The user was active: the timeout starts again.
	 */
	public void touch() {
		lastActivity = System.currentTimeMillis();
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Wakes the thread running this timer, so a cancelled timer ends at once.
	 */
	public void interrupt() {
		Thread running = thread;
		if (running != null) {
			running.interrupt();
		}
	}

	@Override
	public void run() {
		thread = Thread.currentThread();
		while (!cancelled) {
			long remaining = lastActivity + timeout - System.currentTimeMillis();
			if (remaining <= 0) {
				// Unlocking restarts the lock timer with a new IdleTimer, so this one is done.
				EventQueue.invokeLater(new LockTask(app));
				return;
			}
			try {
				Thread.sleep(remaining);
			} catch (InterruptedException e) {
				// Either cancelled (the loop ends) or woken early; the remaining time is taken again.
			}
		}
	}
}
