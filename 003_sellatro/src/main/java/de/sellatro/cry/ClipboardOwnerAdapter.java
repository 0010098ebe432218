/*
 * Clipboard owner whose ownership-loss callback does nothing, so later changes to the clipboard
 * contents trigger no action in the owning task.
 */
package de.sellatro.cry;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardOwnerAdapter implements ClipboardOwner {
	final ClipboardClearTask owner;

	ClipboardOwnerAdapter(ClipboardClearTask owner) {
		this.owner = owner;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// do nothing
	}
}
