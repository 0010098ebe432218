/*
 * Opens the help topic keyed newVersionDialog when the dialog's help button is clicked, and passes
 * the dialog itself to showHelp.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener {
	final NewVersionDialog outer;

	final NewVersionDialog dialog;

	HelpListener(NewVersionDialog dialog, NewVersionDialog dialog2) {
		outer = dialog;
		this.dialog = dialog2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		outer.bundle.showHelp("newVersionDialog", dialog);
	}
}
