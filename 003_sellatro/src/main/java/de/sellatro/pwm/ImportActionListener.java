/*
 * Opens the import dialog for the owner's context, parented to the given frame, and resets the
 * idle timer before and after.
 */
package de.sellatro.pwm;

import de.sellatro.cry.ImportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportActionListener implements ActionListener {
	
	final MainFrame parent;
	final MainFrame owner;

	ImportActionListener(final MainFrame owner, final MainFrame parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		owner.context.resetIdleTimer();
		new ImportDialog(parent, owner.context);
		owner.context.resetIdleTimer();
	}
}
