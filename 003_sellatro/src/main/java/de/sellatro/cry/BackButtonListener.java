/*
 * Forwards a back-button click to goBack, which moves to the nearest earlier enabled page.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackButtonListener implements ActionListener {
	
	final NavigationPanel panel;
	
	BackButtonListener(NavigationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.goBack();
	}

}
