/*
 * Clipboard owner for the main window. On losing ownership it interrupts the window's
 * clipboardThread, unless clipboardPending is set, and then resets clipboardPending to false in
 * every case.
 */
package de.sellatro.pwm;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardClearListener implements ClipboardOwner {
	
	final MainFrame window;
	
	ClipboardClearListener(MainFrame window) {
		this.window = window;
	}
	
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		if(window.clipboardThread != null && !window.clipboardPending) {
			window.clipboardThread.interrupt();
		}
		// The reset runs either way, so a set pending flag spares the thread for one ownership
		// loss only.
		window.clipboardPending = false;
	}
	
}
