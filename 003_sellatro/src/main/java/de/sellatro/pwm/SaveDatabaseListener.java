/*
 * Action listener bound to a MainFrame; every action calls its context's resetIdleTimer, then
 * saveDatabase, with no check for unsaved changes.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveDatabaseListener implements ActionListener {
    final MainFrame frame;

    SaveDatabaseListener(final MainFrame frame) {
	this.frame = frame;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// Stops the lock timer, then saves the database.
	frame.context.resetIdleTimer();
	frame.context.saveDatabase();
    }
}
