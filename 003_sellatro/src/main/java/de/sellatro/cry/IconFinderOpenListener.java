/*
 * Opens the icon finder popup just below the category name field, left-aligned with it, searching
 * for the text currently typed in the field.
 */
package de.sellatro.cry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IconFinderOpenListener implements ActionListener {
	final CategoryDialog owner;
	final CategoryDialog dialog;

	IconFinderOpenListener(CategoryDialog categoryDialog, CategoryDialog categoryDialog2) {
		this.dialog = categoryDialog;
		this.owner = categoryDialog2;
	}

	public void actionPerformed(ActionEvent arg0) {
		final Point screenLocation = dialog.nameField.getLocationOnScreen();
		// The y value is the field's bottom edge on screen: its top plus its height.
		new IconFinderPopup(dialog.application, owner, dialog.nameField.getText(), screenLocation.x,
			screenLocation.y + dialog.nameField.getHeight());
	}
}
