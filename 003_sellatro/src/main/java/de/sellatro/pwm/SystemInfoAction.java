package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the system information dialog.
 */
class SystemInfoAction implements ActionListener {

	final MainFrame owner;

	SystemInfoAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.showSystemInfo();
	}
}
