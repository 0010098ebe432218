/*
 * Handles the popup's no-icon button by passing null to selectIcon, which clears the dialog's
 * icon.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoIconListener implements ActionListener {
	final IconFinderPopup popup;

	NoIconListener(IconFinderPopup dialog) {
		this.popup = dialog;
	}

	public void actionPerformed(ActionEvent arg0) {
		popup.selectIcon(null);
	}
}
