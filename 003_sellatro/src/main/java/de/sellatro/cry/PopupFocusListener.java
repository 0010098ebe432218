/*
 * Makes the icon popup dispose itself as soon as its window loses focus, for example when another
 * window is activated.
 */
package de.sellatro.cry;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class PopupFocusListener implements WindowFocusListener {
	final IconFinderPopup dialog;

	PopupFocusListener(IconFinderPopup dialog) {
		this.dialog = dialog;
	}

	public void windowGainedFocus(WindowEvent arg0) {
	}

	public void windowLostFocus(WindowEvent arg0) {
		dialog.dispose();
	}
}
