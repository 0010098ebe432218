/*
 * Base for the context menu actions; it stores the target text component and the owning queue,
 * whose app field the copy and cut actions use.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.text.JTextComponent;

/**
 * Provides the basic features of an action
 */
public abstract class TextComponentAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setTarget is called; every isEnabled override checks for null first.
	 */
	private JTextComponent target;
	final ContextMenuEventQueue owner;

	public TextComponentAction(ContextMenuEventQueue owner, String label, char mnemonic, Icon icon) {
		super(label, icon);
		this.owner = owner;
		// The mnemonic char is widened to its code, e.g. 'C' is stored as 67, and the label
		// doubles as the tooltip.
		this.putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
		this.putValue(Action.SHORT_DESCRIPTION, label);
	}

	public void setTarget(JTextComponent target) {
		this.target = target;
	}
	
	public abstract void actionPerformed(ActionEvent e);
	
	public JTextComponent getTarget() {
		return target;
	}
}
