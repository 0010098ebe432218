/*
 * Builds the right-click menu of the backup dialog. It has a Recover item and a Delete item, each
 * with a localized label, a mnemonic and a 16x16 icon. Each item calls back into the owning dialog
 * through this menu's owner field.
 */
package de.sellatro.pwm;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Class for a PopupMenu at the BackupDialog
 */
@SuppressWarnings("serial")
class BackupPopupMenu extends JPopupMenu {
	final BackupDialog owner;

	public BackupPopupMenu(final BackupDialog owner) {
		super();
		this.owner = owner;
		// Owner must be set before buildMenu, because the items read their labels and icons
		// through owner.app.
		buildMenu();
	}

	private void buildMenu() {
		JMenuItem recover = new JMenuItem(owner.app.getLocalizedString("BackupDialog_Button_Recover"));
		recover.setMnemonic(owner.app.getMnemonic("BackupDialog_Button_Recover"));
		recover.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/backup.png", 16, 16)));
		recover.addActionListener(new RecoverItemListener(this));

		JMenuItem delete = new JMenuItem(owner.app.getLocalizedString("BackupDialog_Button_Delete"));
		delete.setMnemonic(owner.app.getMnemonic("BackupDialog_Button_Delete"));
		delete.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/deleteFile.png", 16, 16)));
		delete.addActionListener(new DeleteItemListener(this));

		add(recover);
		add(delete);

	}
}
