/*
 * Step-button listener for layouts of four or more pages; it converts its 1-based step number into
 * goToPage's 0-based index.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepButtonListener implements ActionListener {
	
	final int stepNumber;
	final NavigationPanel panel;
	
	StepButtonListener(NavigationPanel panel, int stepNumber) {
		this.panel = panel;
		this.stepNumber = stepNumber;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.goToPage(stepNumber - 1);
	}
	
}
