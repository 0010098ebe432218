/*
 * Action listener that empties the shared buffer and writes each event's action command into it,
 * so the buffer holds only the latest command.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandCaptureListener implements ActionListener {
	final StringBuilder commandBuffer;
	final MainFrame window;
	
	CommandCaptureListener(MainFrame window, StringBuilder commandBuffer) {
		this.window = window;
		this.commandBuffer = commandBuffer;
	}
	
	public void actionPerformed(ActionEvent e) {
		commandBuffer.setLength(0);
		commandBuffer.append(e.getActionCommand());
	}
}
