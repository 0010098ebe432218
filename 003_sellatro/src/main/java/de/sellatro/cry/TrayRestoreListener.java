package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A left click on the tray icon brings the main window back (with the lock dialog while locked).
 */
class TrayRestoreListener extends MouseAdapter {

	final MainFrame frame;

	TrayRestoreListener(final MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			frame.setVisible(true);
			frame.setState(Frame.NORMAL);
			frame.toFront();
		}
	}
}
