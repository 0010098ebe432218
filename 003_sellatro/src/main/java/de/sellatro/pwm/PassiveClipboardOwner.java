/*
 * Clipboard owner for copies whose loss needs no reaction; losing ownership leaves the window and
 * its clipboard state untouched.
 */
package de.sellatro.pwm;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class PassiveClipboardOwner implements ClipboardOwner {
	
	final MainFrame window;
	
	PassiveClipboardOwner(MainFrame window) {
		this.window = window;
	}
	
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		//do nothing
	}
}
