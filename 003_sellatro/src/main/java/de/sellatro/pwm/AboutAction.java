package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the About box of the main window.
 */
class AboutAction implements ActionListener {

	final MainFrame owner;

	AboutAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.showAbout();
	}
}
