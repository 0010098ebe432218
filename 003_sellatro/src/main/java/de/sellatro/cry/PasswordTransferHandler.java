/*
 * Lets the text of a password field be dragged out as plain text. The field's characters become a
 * StringSelection, and only copying is offered. When the export ends and both drag settings are
 * on, the owner window is restored to normal state.
 */
package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.data.Properties;

import java.awt.Frame;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.TransferHandler;

/**
 * Handler for dragging of passwords into other windows or applications
 */
class PasswordTransferHandler extends TransferHandler {
	/** Owner */
	final PasswordChangeDialog dialog;

	/**
	 * Creates a new handler
	 * 
	 * @param owner Owner
	 */
	PasswordTransferHandler(PasswordChangeDialog owner) {
		this.dialog = owner;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Only password fields are expected here; any other component fails the cast.
		JPasswordField field = (JPasswordField) c;
		return new StringSelection(new String(field.getPassword()));
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int i) {
		if (Properties.getInstance().getMinimizeByDrag() && Properties.getInstance().getMaximizeByDrop()) {
			((MainFrame) dialog.getOwner()).setState(Frame.NORMAL);
		}
	}
}
