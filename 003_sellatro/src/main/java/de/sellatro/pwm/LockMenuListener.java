/*
 * Menu handler that locks the main window.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockMenuListener implements ActionListener {

	final MainFrame owner;
	
	LockMenuListener(final MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		owner.setLocked(true);
	}
}
