/*
 * Paste item of the text context menu, bound to the platform shortcut plus V, which always
 * delegates to the target's own paste().
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class PasteAction extends TextComponentAction{
	private static final long serialVersionUID = 1L;

	public PasteAction(ContextMenuEventQueue owner, String label, char mnemonic, Icon icon){
		super(owner, label, mnemonic, icon);
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getTarget().paste();
	}

	/**
	 * Enabled only if data can be pasted into the component (based on datatypes in the clipboard)
	 */
	@Override
	public boolean isEnabled() {
		// The system clipboard is read on every isEnabled call; the item is enabled only for an
		// enabled, editable target while the clipboard offers plain string data.
		Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		return (getTarget() != null && getTarget().isEnabled() && getTarget().isEditable() && data
				.isDataFlavorSupported(DataFlavor.stringFlavor));
	}
}
