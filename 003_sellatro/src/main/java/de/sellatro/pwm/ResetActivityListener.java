package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActivityListener implements ActionListener {
    final MainFrame frame;

    ResetActivityListener(final MainFrame frame) {
	this.frame = frame;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// Stops the lock timer, then saves the database.
	frame.context.stopLockTimer();
	frame.context.saveDatabase();
    }
}
