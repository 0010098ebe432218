package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that opens the data breach check page in the browser.
 */
class BreachCheckAction implements ActionListener {

	final MainFrame owner;

	BreachCheckAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.context.resetIdleTimer();
		owner.openUrl("http://www.databreach-check.example");
	}
}
