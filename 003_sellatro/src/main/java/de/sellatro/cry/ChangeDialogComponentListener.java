package de.sellatro.cry;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the generator docked at the right of the password change dialog, closes it with the dialog
 */
class ChangeDialogComponentListener extends ComponentAdapter {
	/** Owner */
	final PasswordChangeDialog owner;
	/** Dialog the generator is docked to */
	final PasswordChangeDialog dialog;

	/**
	 * Creates a new handler
	 * 
	 * @param owner  Owner
	 * @param dialog Dialog the generator is docked to
	 */
	ChangeDialogComponentListener(PasswordChangeDialog owner, PasswordChangeDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		dock();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dock();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if (owner.generatorDialog != null) {
			owner.generatorDialog.dispose();
		}
	}

	/**
	 * Moves an open generator to the right of the dialog, top edges aligned, as PassGenDialog
	 * places itself
	 */
	private void dock() {
		if (owner.generatorDialog != null && owner.generatorDialog.isVisible()) {
			owner.generatorDialog.setLocation(dialog.getX() + dialog.getWidth(), dialog.getY());
		}
	}
}
