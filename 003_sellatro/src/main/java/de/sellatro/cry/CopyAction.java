/*
 * Copy item of the text context menu, bound to the platform shortcut plus C and enabled only while
 * its target has selected text.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import de.sellatro.pwm.form.helper.FixedColumnTextArea;

public class CopyAction extends TextComponentAction {
	private static final long serialVersionUID = 6718013900664404880L;

	public CopyAction(ContextMenuEventQueue owner, String label, char mnemonic, Icon icon){
		super(owner, label, mnemonic, icon);
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextComponent component = getTarget();
		// Password fields and FixedColumnTextArea pass their selected text to the app's
		// copyToClipboard, since JPasswordField's own copy() does not copy its contents.
		if ( (component instanceof JPasswordField) || (component instanceof FixedColumnTextArea) ) {
			this.owner.app.copyToClipboard(component.getSelectedText());
		} else {
			component.copy();
		}
	}

	@Override
	public boolean isEnabled() {
		return(getTarget() != null && getTarget().getSelectedText() != null);
	}

}
