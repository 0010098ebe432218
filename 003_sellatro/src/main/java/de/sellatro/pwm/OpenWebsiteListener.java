package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWebsiteListener implements ActionListener {

	final MainFrame owner;

	OpenWebsiteListener(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		owner.context.resetIdleTimer();
		// Passes the homepage address to the frame's openUrl, after the lock timer is
		// stopped.
		owner.openUrl("http://www.pwm-homepage.example");
	}
}
