/*
 * Builds the right-click menu for one category: an edit item, a new-entry item, a separator, then
 * a delete item. Each item's listener keeps a reference to this menu and reads its owner, frame
 * and category fields only when clicked, so those fields decide what every action acts on. The
 * attached CategoryPopupListener selects the given row again in the list selection model whenever
 * the menu closes.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.data.Category;

public class CategoryPopupMenu extends JPopupMenu {
	PasswordManager owner;
	MainFrame frame;
	Category category;

	public CategoryPopupMenu(PasswordManager owner, MainFrame frame, Category category,
			ListSelectionModel model, int rowNummer) {
		this.owner = owner;
		this.frame = frame;
		this.category = category;
		// The fields are assigned first because buildItems uses owner for labels, mnemonics and
		// icons and hands this menu to listeners that read the fields later.
		this.buildItems();
		// rowNummer is the row index put back into the selection once the menu becomes invisible,
		// whether or not an item was chosen.
		addPopupMenuListener(new CategoryPopupListener(this, model, rowNummer));
	}

	/**
	 * Adds all items to the PopupMenu
	 */
	private void buildItems() {
		String label = owner.getLocalizedString("Category_PMenu_Edit");
		JMenuItem editItem = new JMenuItem(label);
		editItem.setMnemonic(owner.getMnemonic("Category_PMenu_Edit"));
		editItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/edit.png", 16, 16)));
		editItem.addActionListener(new CategoryEditListener(this));
		add(editItem);

		label = owner.getLocalizedString("Category_PMenu_New_Entry");
		JMenuItem newEntryItem = new JMenuItem(label);
		newEntryItem.setMnemonic(owner.getMnemonic("Category_PMenu_New_Entry"));
		newEntryItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/newEntry.png", 16, 16)));
		// The new-entry item shows the platform menu shortcut key plus N, while the delete item
		// below shows the plain Delete key.
		newEntryItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		newEntryItem.addActionListener(new CategoryNewEntryListener(this));
		add(newEntryItem);

		addSeparator();

		label = owner.getLocalizedString("Category_PMenu_Delete");
		JMenuItem deleteItem = new JMenuItem(label);
		deleteItem.setMnemonic(owner.getMnemonic("Category_PMenu_Delete"));
		deleteItem.setIcon(new ImageIcon(owner.loadScaledImage("/de/sellatro/pwm/resources/delete.png", 16, 16)));
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteItem.addActionListener(new CategoryDeleteListener(this));
		add(deleteItem);
	}
}
