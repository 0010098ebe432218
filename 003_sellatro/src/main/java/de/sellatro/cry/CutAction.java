/*
 * Cut item of the text context menu, bound to the platform shortcut plus X and enabled only for an
 * editable target with a selection.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class CutAction extends TextComponentAction {
	private static final long serialVersionUID = 3321329294959169520L;

	public CutAction(ContextMenuEventQueue owner, String label, char mnemonic, Icon icon) {
		super(owner, label, mnemonic, icon);
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextComponent component = getTarget();
		// Password fields and every JTextArea are cut by hand: the selected text goes to the app's
		// copyToClipboard, then its range is removed from the document, e.g. a selection from 2 to
		// 5 removes 3 characters starting at offset 2.
		if ( (component instanceof JPasswordField) || (component instanceof JTextArea) ) {
			this.owner.app.copyToClipboard(component.getSelectedText());
			try {
				component.getDocument().remove(component.getSelectionStart(), component.getSelectionEnd() - component.getSelectionStart());
			} catch (BadLocationException ble) {}
		} else {
			component.cut();
		}
	}

	/**
	 * Enabled only if data can be copied and removed from the component
	 */
	@Override
	public boolean isEnabled() {
		return (getTarget() != null && 
				getTarget().isEditable() && 
				getTarget().getSelectedText() != null );
	}
}
