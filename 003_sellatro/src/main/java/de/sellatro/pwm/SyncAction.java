package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ctrl+S on key release: saves the database when it still has unsaved changes.
 */
class SyncAction implements ActionListener {

	final MainFrame owner;

	SyncAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.context.resetIdleTimer();
		// The Save menu item already saves on the press of the same keys; this only saves what is
		// still pending, so one keystroke does not save twice.
		if (owner.context.hasUnsavedChanges()) {
			owner.context.saveDatabase();
		}
	}
}
