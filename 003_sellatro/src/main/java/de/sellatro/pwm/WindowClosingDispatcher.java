/*
 * Action listener that makes the action behave like closing the window. It sends a WINDOW_CLOSING
 * event from source through the dialog's processWindowEvent, so the dialog's usual close handling
 * runs.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class WindowClosingDispatcher implements ActionListener {
	
	final BackupDialog frame;
	final BackupDialog source;
	
	WindowClosingDispatcher(BackupDialog frame, BackupDialog source) {
		this.frame = frame;
		this.source = source;
	}
	
	public final void actionPerformed(ActionEvent ae) {
        frame.processWindowEvent(new WindowEvent(source,
        		WindowEvent.WINDOW_CLOSING));
    }
}
