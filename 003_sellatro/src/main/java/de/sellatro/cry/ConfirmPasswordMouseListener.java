package de.sellatro.cry;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Context menu of the password confirmation field: show or hide the password
 */
class ConfirmPasswordMouseListener extends MouseAdapter {
	final PasswordChangeDialog dialog;

	ConfirmPasswordMouseListener(PasswordChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
			JMenuItem toggle = new JMenuItem(dialog.app.getLocalizedString("Context_Show_Password"));
			toggle.setIcon(new ImageIcon(dialog.app.loadScaledImage("/de/sellatro/pwm/resources/showhide.png", 16, 16)));
			toggle.setMnemonic(dialog.app.getMnemonic("Context_Show_Password"));
			toggle.addActionListener(new ChangeDialogEchoListener(dialog, dialog.confirmPassword));

			// The field's standard menu comes first; the show item and a separator go on top.
			ContextMenuEventQueue context = new ContextMenuEventQueue(dialog.app);
			context.buildMenu(dialog.confirmPassword);
			context.insertItem(0, toggle);
			context.insertSeparator(1);
			try {
				context.showPopup(dialog.confirmPassword, mouseEvent);
			} catch (IllegalComponentStateException swallowed) {
				// the field is no longer shown: no menu
			}
		}
	}
}
