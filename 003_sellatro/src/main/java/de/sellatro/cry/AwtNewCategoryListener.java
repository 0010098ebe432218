package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * 	If a main frame is not visible make it visible and activate it. Afterwards
 * 	the Category Dialog is shown.
 */
final class AwtNewCategoryListener implements ActionListener {
	final PasswordManager app;
	final MainFrame frame;
	
	AwtNewCategoryListener(final PasswordManager app, final MainFrame frame) {
		this.app = app;
		this.frame = frame;
	}

	public void actionPerformed(final ActionEvent e) {
		// Does nothing while isLocked reports true. A hidden frame is shown and restored
		// before the dialog opens.
		if (!app.isLocked()) {
			if (!frame.isVisible()) {
				frame.setVisible(true);
				frame.setState(Frame.NORMAL);
			}
			
			frame.addCategory();
		}
	}
}
