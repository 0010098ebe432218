/*
 * Select-all item of the text context menu, bound to the platform shortcut plus A.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SelectAllAction extends TextComponentAction {
	private static final long serialVersionUID = -4706100832515899182L;

	public SelectAllAction(ContextMenuEventQueue owner, String label, char mnemonic, Icon icon){
		super(owner, label, mnemonic, icon);
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public void actionPerformed(ActionEvent e){
		this.getTarget().selectAll();
	}

	/**
	 * Enables the menu if the component contains data
	 */
	public boolean isEnabled(){
		// Enabled for non-empty text that is not already fully selected, e.g. with text abc, no
		// selection or ab selected enables it, while abc selected disables it.
		return(getTarget() != null 
				&& getTarget().isEnabled()
				&& getTarget().getText().length() > 0 
				&& (getTarget().getSelectedText() == null
				? true
			 	: getTarget().getSelectedText().length() < getTarget().getText().length()));
	}
}
