/*
 * Saves the dialog's contents when the save button is pressed, either directly or through Enter in
 * the name field. In edit mode it builds a changed copy of the original category and asks the
 * application to replace the original. Otherwise it asks the application to add a new category. A
 * failed call shows a localized error and leaves the dialog open. Success closes it through a
 * WINDOW_CLOSING event.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Category;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class CategorySaveListener implements ActionListener {
	final CategoryDialog owner;
	final CategoryDialog dialog;

	/**
	 * The first argument becomes dialog and the second owner; CategoryDialog passes itself for
	 * both.
	 */
	CategorySaveListener(CategoryDialog categoryDialog, CategoryDialog categoryDialog2) {
		this.dialog = categoryDialog;
		this.owner = categoryDialog2;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog.editMode) {
			// A clone is edited so that the original stays unchanged and can be handed to
			// updateCategory as the one to replace.
			final Category changedCategory = (Category) dialog.category.clone();
			if (dialog.icon != null) {
				changedCategory.setIcon(dialog.application.toBufferedImage(dialog.icon.getImage()));
			} else {
				changedCategory.setIcon(null);
			}
			changedCategory.setName(dialog.nameField.getText());
			// The original's index is copied onto the clone.
			changedCategory.setIndex(dialog.category.getIndex());
			if (!dialog.application.updateCategory(dialog.category, changedCategory)) {
				JOptionPane
					.showMessageDialog(
						owner,
						dialog.application
							.getLocalizedString("Error_Message_Category_Update"),
						dialog.application
							.getLocalizedString("Error_Title_Category_Update"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				dialog.processWindowEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
			}
		} else {
			// The name, the icon image or null, and iconCleared come from the dialog; the other
			// arguments are fixed.
			if (!dialog.application.addCategory(dialog.nameField.getText(), dialog.icon != null ? dialog.icon.getImage()
				: null, -1, true, dialog.iconCleared)) {
				JOptionPane.showMessageDialog(owner,
					dialog.application.getLocalizedString("Error_Message_Category"),
					dialog.application.getLocalizedString("Error_Title_Category"),
					JOptionPane.ERROR_MESSAGE);
			} else {
				dialog.processWindowEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
			}
		}
	}
}
