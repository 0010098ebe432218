/*
 * Clipboard owner whose lostOwnership does nothing, so content placed with it triggers no clearing
 * or thread interruption when replaced.
 */
package de.sellatro.pwm;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class SilentClipboardOwner implements ClipboardOwner {
	
	final MainFrame window;
	
	SilentClipboardOwner(MainFrame window) {
		this.window = window;
	}
	
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
	
}
