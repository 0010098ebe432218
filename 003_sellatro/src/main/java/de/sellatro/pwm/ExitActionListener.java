/*
 * Menu handler that ends the program through the owner frame's context.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener {
	
	final MainFrame owner;

	ExitActionListener(MainFrame frame) {
		super();
		this.owner = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		owner.context.exitApplication();
	}
	
}
