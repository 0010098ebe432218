/*
 * Action listener that, on any event, calls exitApplication on the frame's context and does
 * nothing else itself.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Quits the application through the context.
 */
class MacQuitListener implements ActionListener {
	final MainFrame window;
	
	MacQuitListener(MainFrame window) {
		this.window = window;
	}
	
	public void actionPerformed(ActionEvent ae) {
		window.context.exitApplication();
	}
}
