/*
 * Closes the new-version dialog when Escape is pressed: the keystroke registered on its root pane
 * leads here, and a WINDOW_CLOSING event is passed through the dialog's processWindowEvent.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

@SuppressWarnings("serial")
class EscapeCloseListener implements ActionListener {
	final NewVersionDialog outer;
	final NewVersionDialog dialog;
	EscapeCloseListener(NewVersionDialog outer, NewVersionDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		outer.processWindowEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}
}
