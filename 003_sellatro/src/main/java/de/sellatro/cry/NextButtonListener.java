/*
 * Forwards a next-button click to goNext, which moves to the next enabled page or finishes after
 * the last one.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextButtonListener implements ActionListener {
	
	final NavigationPanel panel;
	
	NextButtonListener(NavigationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.goNext();
	}

}
