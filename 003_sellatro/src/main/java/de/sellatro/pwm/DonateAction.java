package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that opens the donation page in the browser.
 */
class DonateAction implements ActionListener {

	final MainFrame owner;

	DonateAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.context.resetIdleTimer();
		owner.openUrl("http://www.pwm-homepage.example/donate");
	}
}
