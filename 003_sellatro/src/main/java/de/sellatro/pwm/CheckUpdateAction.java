package de.sellatro.pwm;

import de.sellatro.cry.VersionChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that checks for a new version at the user's request.
 */
class CheckUpdateAction implements ActionListener {

	final MainFrame owner;

	CheckUpdateAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.context.resetIdleTimer();
		// true: the result is reported even when no newer version exists or the check fails.
		new Thread(new VersionChecker(owner.context, true)).start();
	}
}
