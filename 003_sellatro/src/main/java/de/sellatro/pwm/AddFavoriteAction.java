package de.sellatro.pwm;

import de.sellatro.pwm.data.PasswordEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar action that adds the entry of the selected table row to the favorites.
 */
class AddFavoriteAction implements ActionListener {

	final MainFrame owner;

	AddFavoriteAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.context.resetIdleTimer();
		int row = owner.entryTable.getSelectedRow();
		// Without a selected row there is nothing to mark.
		if (row != -1) {
			PasswordEntry entry = (PasswordEntry) owner.entryTable.getValueAt(row, 0);
			owner.context.addFavorite(entry);
		}
	}
}
