package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Passes the stored URL to openUrl on the bundle, then closes the dialog with a
 * WINDOW_CLOSING event.
 */
class OpenWebsiteListener implements ActionListener {
	final NewVersionDialog outer;

	final NewVersionDialog dialog;

	OpenWebsiteListener(NewVersionDialog dialog, NewVersionDialog dialog2) {
		outer = dialog;
		this.dialog = dialog2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		outer.bundle.openUrl(outer.url);
		outer.processWindowEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}
}
