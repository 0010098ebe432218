/*
 * Action listener that disposes the dialog it was built with each time its action fires.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogCloseListener implements ActionListener {
	
	final JDialog dialog;
	final MainFrame window;
	
	DialogCloseListener(MainFrame window, JDialog dialog) {
		this.window = window;
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		dialog.dispose();
	}
}
