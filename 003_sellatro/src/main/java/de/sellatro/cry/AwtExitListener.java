package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * 	If a main frame is not visible make it visible and activate it. Afterwards
 * 	terminate the application See {@link PasswordManager#exitApplication()}
 */
final class AwtExitListener implements ActionListener {
	final PasswordManager app;
	final MainFrame frame;
	
	AwtExitListener(final PasswordManager app, final MainFrame frame) {
		this.app = app;
		this.frame = frame;
	}

	public void actionPerformed(final ActionEvent e) {
		// Exits only while isLocked is false. A hidden frame is shown and restored first.
		if (!app.isLocked()) {
			if (!frame.isVisible()) {
				frame.setVisible(true);
				frame.setState(Frame.NORMAL);
			}
			
			app.exitApplication();
		}
	}
}
