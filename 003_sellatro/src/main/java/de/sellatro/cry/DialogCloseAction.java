package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

// ActionListener for the esc key
// the WindowEvent makes the dialog closes
class DialogCloseAction implements ActionListener {

	final CategoryDialog eventSource;
	final CategoryDialog dialog;

	DialogCloseAction(CategoryDialog dialog, CategoryDialog eventSource) {
		this.dialog = dialog;
		this.eventSource = eventSource;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.processWindowEvent(new WindowEvent(eventSource, WindowEvent.WINDOW_CLOSING));
	}
}
