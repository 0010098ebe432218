package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener implements ActionListener {

	final MainFrame owner;

	ExecuteActionListener(final MainFrame frame) {
		super();
		this.owner = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Delegates to the frame's openWorkspaceDialog.
		owner.openWorkspaceDialog();
	}
}
