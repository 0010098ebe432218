/*
 * Transfer handler that refuses every import. The component that uses it cannot take dropped or
 * pasted data, because both canImport variants return false.
 */
package de.sellatro.cry;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class NoImportTransferHandler extends TransferHandler {
	final PasswordChangeDialog dialog;

	NoImportTransferHandler(PasswordChangeDialog owner) {
		this.dialog = owner;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return false;
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		return false;
	}
}
