package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * 	If a main frame is not visible make it visible and activate it. Afterwards
 * 	{@link MainFrame#addEntry()} is called.
 */
final class AwtNewEntryListener implements ActionListener {
	final PasswordManager app;
	final MainFrame frame;
	
	AwtNewEntryListener(final PasswordManager app, final MainFrame frame) {
		this.app = app;
		this.frame = frame;
	}

	public void actionPerformed(final ActionEvent e) {
		// Does nothing while isLocked reports true. A hidden frame is shown and restored
		// before addEntry runs.
		if (!app.isLocked()) {
			if (!frame.isVisible()) {
				frame.setVisible(true);
				frame.setState(Frame.NORMAL);
			}
			
			frame.addEntry();
		}
	}
}
