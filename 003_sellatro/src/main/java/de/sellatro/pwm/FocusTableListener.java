package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FocusTableListener implements ActionListener {
    final MainFrame frame;

    FocusTableListener(final MainFrame frame) {
	this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// Stops the lock timer and moves focus to the search field.
	frame.context.stopLockTimer();
	frame.searchField.requestFocus();
    }
}
