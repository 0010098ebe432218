package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the About box of the main window.
 */
class DelegateQAction implements ActionListener {

	final MainFrame owner;

	DelegateQAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.showAbout();
	}
}
