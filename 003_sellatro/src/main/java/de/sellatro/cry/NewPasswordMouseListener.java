package de.sellatro.cry;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Context menu of the new password field: show or hide the password, zoom it
 */
class NewPasswordMouseListener extends MouseAdapter {
	/** Owner of the field */
	final PasswordChangeDialog owner;
	/** Owner of the zoom dialog */
	final PasswordChangeDialog dialog;

	NewPasswordMouseListener(PasswordChangeDialog owner, PasswordChangeDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
			JMenuItem toggle = new JMenuItem(owner.app.getLocalizedString("Context_Show_Password"));
			toggle.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/showhide.png", 16, 16)));
			toggle.setMnemonic(owner.app.getMnemonic("Context_Show_Password"));
			toggle.addActionListener(new ChangeDialogEchoListener(owner, owner.newPassword));

			JMenuItem open = new JMenuItem(owner.app.getLocalizedString("Context_Zoom_Password"));
			open.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/zoom.png", 16, 16)));
			open.setMnemonic(owner.app.getMnemonic("Context_Zoom_Password"));
			open.addActionListener(new ChangeDialogZoomListener(owner, dialog, owner.newPassword));

			// The field's standard menu comes first; show, zoom and a separator go on top.
			ContextMenuEventQueue context = new ContextMenuEventQueue(owner.app);
			context.buildMenu(owner.newPassword);
			context.insertItem(0, toggle);
			context.insertItem(1, open);
			context.insertSeparator(2);
			try {
				context.showPopup(owner.newPassword, mouseEvent);
			} catch (IllegalComponentStateException swallowed) {
				// the field is no longer shown: no menu
			}
		}
	}
}
