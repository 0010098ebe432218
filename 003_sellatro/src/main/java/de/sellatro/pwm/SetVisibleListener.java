package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetVisibleListener implements ActionListener {

	final MainFrame owner;
	
	SetVisibleListener(final MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		// Only locks the frame; visibility is not changed here.
		owner.setLocked(true);
	}
}
