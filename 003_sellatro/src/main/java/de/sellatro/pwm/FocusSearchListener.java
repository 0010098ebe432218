/*
 * On any action, restarts the application's idle timer and then asks for keyboard focus on the
 * frame's search field.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FocusSearchListener implements ActionListener {
    final MainFrame frame;

    FocusSearchListener(final MainFrame frame) {
	this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	frame.context.resetIdleTimer();
	frame.searchField.requestFocus();
    }
}
