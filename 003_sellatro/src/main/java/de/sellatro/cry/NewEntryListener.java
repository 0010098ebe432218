package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * 	If the main frame is iconified make it visible and restore it. Afterwards
 * 	{@link MainFrame#addEntry()} is called.
 */
final class NewEntryListener implements ActionListener {
	final PasswordManager app;
	final MainFrame frame;
	
	NewEntryListener(final PasswordManager app, final MainFrame frame) {
		this.app = app;
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (!app.isLocked()) {
			// Unlike the AWT variant, this checks the iconified state rather than visibility, so a
			// hidden frame that is not iconified stays hidden.
			if (frame.getState() == Frame.ICONIFIED) {
				frame.setVisible(true);
				frame.setState(Frame.NORMAL);
			}
			
			frame.addEntry();
		}
	}		
}
