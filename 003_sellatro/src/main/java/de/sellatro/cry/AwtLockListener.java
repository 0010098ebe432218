package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * 	Lock the underlying {@link MainFrame}.
 */
final class AwtLockListener implements ActionListener {
	final PasswordManager app;
	final MainFrame frame;
	
	AwtLockListener(final PasswordManager app, final MainFrame frame) {
		this.app = app;
		this.frame = frame;
	}

	public void actionPerformed(final ActionEvent e) {
		// Skipped while isLocked is true or the frame is already locked. A hidden frame is
		// shown before it is locked.
		if (!app.isLocked() && !frame.isLocked()) {
			if (!frame.isVisible()) {
				frame.setVisible(true);
				frame.setState(Frame.NORMAL);
			}
			
			frame.setLocked(true);
		}
	}
}
