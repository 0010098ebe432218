/*
 * Lets Enter in the category name field save, by clicking the dialog's save button so that
 * CategorySaveListener runs.
 */
package de.sellatro.cry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {

	final CategoryDialog dialog;

	EnterKeyListener(CategoryDialog categoryDialog) {
		this.dialog = categoryDialog;
	}

	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.saveButton.doClick();
		}
	}
}
