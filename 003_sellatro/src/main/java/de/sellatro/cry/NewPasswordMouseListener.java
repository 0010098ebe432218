package de.sellatro.cry;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;

/**
 * Context menu of the new password field: show or hide the password, zoom it
 */
class NewPasswordMouseListener extends MouseAdapter {
	/** Owner of the field */
	final PasswordChangeDialog owner;
	/** Owner of the zoom dialog */
	final PasswordChangeDialog dialog;
	/** The field whose menu this is */
	final JPasswordField field;

	NewPasswordMouseListener(PasswordChangeDialog owner, PasswordChangeDialog dialog) {
		this(owner, dialog, owner.newPassword);
	}

	NewPasswordMouseListener(PasswordChangeDialog owner, PasswordChangeDialog dialog, JPasswordField field) {
		this.owner = owner;
		this.dialog = dialog;
		this.field = field;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
			JMenuItem toggle = new JMenuItem(owner.app.getLocalizedString("Context_Show_Password"));
			toggle.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/showhide.png", 16, 16)));
			toggle.setMnemonic(owner.app.getMnemonic("Context_Show_Password"));
			toggle.addActionListener(new ChangeDialogEchoListener(owner, field));

			JMenuItem open = new JMenuItem(owner.app.getLocalizedString("Context_Zoom_Password"));
			open.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/zoom.png", 16, 16)));
			open.setMnemonic(owner.app.getMnemonic("Context_Zoom_Password"));
			open.addActionListener(new ChangeDialogZoomListener(owner, dialog, field));

			// The field's standard menu comes first; show, zoom and a separator go on top.
			ContextMenuEventQueue context = new ContextMenuEventQueue(owner.app);
			context.buildMenu(field);
			context.insertItem(0, toggle);
			context.insertItem(1, open);
			context.insertSeparator(2);
			try {
				context.showPopup(field, mouseEvent);
			} catch (IllegalComponentStateException swallowed) {
				// the field is no longer shown: no menu
			}
		}
	}
}
