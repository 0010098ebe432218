/*
 * Action listener that passes every action event to its frame's addCategory; the event's source
 * and command are not read.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddCategoryListener implements ActionListener {

	final MainFrame owner;

	AddCategoryListener(final MainFrame frame) {
		super();
		this.owner = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Delegates to the frame's addCategory.
		owner.addCategory();
	}
}
