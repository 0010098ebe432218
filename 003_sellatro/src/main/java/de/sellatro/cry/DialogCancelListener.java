/*
 * Closes the category dialog without saving by feeding it a WINDOW_CLOSING event, which
 * DISPOSE_ON_CLOSE turns into dispose.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class DialogCancelListener implements ActionListener {

	final CategoryDialog eventSource;
	final CategoryDialog dialog;

	/**
	 * CategoryDialog passes itself for both arguments.
	 */
	DialogCancelListener(CategoryDialog dialog, CategoryDialog eventSource) {
		this.dialog = dialog;
		this.eventSource = eventSource;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.processWindowEvent(new WindowEvent(eventSource, WindowEvent.WINDOW_CLOSING));
	}
}
