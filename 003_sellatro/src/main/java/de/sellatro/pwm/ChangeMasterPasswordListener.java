/*
 * Opens the master password dialog, parented to one frame and bound to the other frame's context.
 * The idle timer is reset before the dialog opens and again once its constructor returns.
 */
package de.sellatro.pwm;

import de.sellatro.cry.MasterPasswordDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeMasterPasswordListener implements ActionListener {
	
	final MainFrame parent;
	final MainFrame owner;

	ChangeMasterPasswordListener(final MainFrame owner, final MainFrame parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.context.resetIdleTimer();
		new MasterPasswordDialog(parent,
				owner.context);
		owner.context.resetIdleTimer();
	}
}
