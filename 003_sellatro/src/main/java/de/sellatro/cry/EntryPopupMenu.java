/*
 * Builds the right-click menu for one password entry. Separators split it into groups: edit, show
 * password and change password; copying username, password and website; adding or removing the
 * entry as a favourite; and deletion. Each item's listener holds this menu and reads its owner,
 * frame, entry and category fields when clicked. Two items depend on the entry's state at build
 * time, the change-password icon and which favourite item appears, so a menu built earlier keeps
 * those earlier choices.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;

public class EntryPopupMenu extends JPopupMenu {
	/**
	 * These fields are package-private so the listeners in this package can read owner, frame,
	 * entry and category at click time.
	 */
	PasswordManager owner;
	MainFrame frame;
	PasswordEntry entry;
	Category category;

	public EntryPopupMenu(PasswordManager owner, MainFrame store, PasswordEntry entry, Category category) {
		super();
		this.owner = owner;
		this.frame = store;
		this.entry = entry;
		this.category = category;
		// buildItems reads entry and owner, so the fields must be assigned before it runs.
		this.buildItems();
	}

	/**
	 * Adds all items to the PopupMenu
	 */
	private void buildItems() {
		JMenuItem editItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Edit"));
		editItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Edit"));
		// Enter alone shows on the edit item, Ctrl plus Enter on show-password and Shift plus
		// Enter on change-password, which keeps the three Enter variants distinct.
		editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		editItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/edit.png", 16, 16)));
		editItem.addActionListener(new EntryEditListener(this));
		add(editItem);

		// The show-password listener decrypts the stored password only when clicked, not while the
		// menu is being built.
		JMenuItem showPassItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_ShowPass"));
		showPassItem.setMnemonic(owner.getMnemonic("Entry_PMenu_ShowPass"));
		showPassItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK));
		showPassItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/zoom.png", 16, 16)));
		showPassItem.addActionListener(new ShowPasswordListener(this));
		add(showPassItem);

		JMenuItem changePassItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_PassChange"));
		changePassItem.setMnemonic(owner.getMnemonic("Entry_PMenu_PassChange"));
		changePassItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		// An expiry before the current time picks the expired icon, e.g. an entry that expired
		// yesterday; a null expiry or one still in the future picks the normal change-password
		// icon.
		if (entry.getExpiry() != null && entry.getExpiry().before(new Date()))
			changePassItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/password_expired.png", 16, 16)));
		else
			changePassItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/changePassword.png", 16, 16)));
		changePassItem.addActionListener(new PasswordChangeListener(this));
		add(changePassItem);

		addSeparator();

		JMenuItem copyUserItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Copy_Username"));
		copyUserItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Copy_Username"));
		copyUserItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyUserItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/user.png", 16, 16)));
		copyUserItem.addActionListener(new CopyUsernameListener(this));
		add(copyUserItem);

		JMenuItem copyPassItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Copy_PWD"));
		copyPassItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Copy_PWD"));
		// The copy-password item shows the platform shortcut plus C, next to B for the username
		// and U for the website.
		copyPassItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyPassItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/password.png", 16, 16)));
		copyPassItem.addActionListener(new CopyPasswordListener(this));
		add(copyPassItem);

		JMenuItem copyWebsiteItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Copy_Website"));
		copyWebsiteItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Copy_Website"));
		copyWebsiteItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/url.png", 16, 16)));
		copyWebsiteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyWebsiteItem.addActionListener(new CopyWebsiteListener(this));
		add(copyWebsiteItem);

		addSeparator();

		// Only one of the two favorite items is added, picked by isFavorite, with matching icon
		// and listener.
		if (owner.isFavorite(entry)) {
			// An entry that is already a favourite gets the empty-star icon for removal; otherwise
			// the full-star icon marks adding.
			JMenuItem removeFavoriteItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Remove_Favorite"));
			removeFavoriteItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Remove_Favorite"));
			removeFavoriteItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/emptystar.png", 16, 16)));
			removeFavoriteItem.addActionListener(new RemoveFavoriteListener(this));
			add(removeFavoriteItem);
		} else {
			JMenuItem addFavoriteItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Add_Favorite"));
			addFavoriteItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Add_Favorite"));
			addFavoriteItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/fullstar.png", 16, 16)));
			addFavoriteItem.addActionListener(new AddFavoriteListener(this));
			add(addFavoriteItem);
		}

		addSeparator();

		// The delete item shows the plain Delete key, the same accelerator the category menu uses
		// for its delete item.
		JMenuItem deleteItem = new JMenuItem(owner.getLocalizedString("Entry_PMenu_Delete"));
		deleteItem.setMnemonic(owner.getMnemonic("Entry_PMenu_Delete"));
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/delete.png", 16, 16)));
		deleteItem.addActionListener(new DeleteEntryListener(this));
		add(deleteItem);
	}
}
