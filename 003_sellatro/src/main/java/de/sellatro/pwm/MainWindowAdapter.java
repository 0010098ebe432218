/*
 * Connects main-window events to the app: closing the window exits the application. Minimizing
 * restarts the idle timer and, once the frame is initialized, iconifies it and hides it when the
 * minimize-to-tray setting is on.
 */
package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;
import de.sellatro.pwm.data.Properties;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowAdapter extends WindowAdapter {

    MainWindowAdapter(final MainFrame frame) {
	super();
	this.frame = frame;
    }

    final MainFrame frame;

    @Override
    public void windowClosing(WindowEvent e) {
	frame.context.exitApplication();
    }

    @Override
    public void windowIconified(WindowEvent e) {
	frame.context.resetIdleTimer();

	// Before initialization the minimize event only restarts the idle timer.
	if (frame.initialized) {
	    frame.setState(Frame.ICONIFIED);

	    if (Properties.getInstance().getMinimizeToTray()) {
		frame.setVisible(false);
	    }
	}
    }
}
