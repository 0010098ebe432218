package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

class MaximizeStateListener implements WindowStateListener {
	
	final MainFrame frame;
	final MainFrame window;
	
	MaximizeStateListener(MainFrame window, MainFrame frame) {
		this.window = window;
		this.frame = frame;
	}

	/**
	 * On Linux, maximizing stores the frame's x and y in normalX and normalY and moves the
	 * frame to 0,0. A return to normal restores them. The size is left unchanged.
	 */
	public void windowStateChanged(WindowEvent we) {
		// Leaving a state that was both maximized and iconified does not store the position again.
		if(we.getNewState() == Frame.MAXIMIZED_BOTH && we.getOldState() != (Frame.MAXIMIZED_BOTH | Frame.ICONIFIED) &&
				FileUtils.isLinux()) {
			window.normalX = frame.getX();
			window.normalY = frame.getY();
			frame.setBounds(0, 0, frame.getWidth(), frame.getHeight());
		} else if(we.getNewState() == Frame.NORMAL && we.getOldState() != Frame.ICONIFIED &&
				FileUtils.isLinux()) {
			frame.setBounds(window.normalX, window.normalY, frame.getWidth(), frame.getHeight());
		}
	}
}
