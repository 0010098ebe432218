package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPanelListener implements ActionListener {
	
	final MainFrame owner;

 	OpenPanelListener(MainFrame frame) {
		super();
		this.owner = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		// Delegates to the frame's exportData.
		owner.exportData();
	}
}
