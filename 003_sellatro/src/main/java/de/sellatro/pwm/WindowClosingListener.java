/*
 * Makes an action close the backup dialog in the same way as the window's own close control. It
 * does this by passing a WINDOW_CLOSING event from the source dialog to the frame's
 * processWindowEvent.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class WindowClosingListener implements ActionListener {

	final BackupDialog source;

	final BackupDialog frame;

	WindowClosingListener(final BackupDialog frame, final BackupDialog source) {
		super();
		this.frame = frame;
		this.source = source;
	}

	@Override
	public void actionPerformed(final ActionEvent actionevent) {
		frame.processWindowEvent(new WindowEvent(source, WindowEvent.WINDOW_CLOSING));
	}

}
