/*
 * Turns any action event it receives into a call to the frame's addEntry, ignoring the event's
 * details.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryListener implements ActionListener {
    final MainFrame frame;

    AddEntryListener(final MainFrame frame) {
	this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	frame.addEntry();
    }
}
