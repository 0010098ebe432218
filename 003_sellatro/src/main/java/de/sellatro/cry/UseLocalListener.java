/*
 * Lets the user skip Dropbox and work with the local database. After a Yes to the confirm prompt
 * it cancels the running sync, disposes the upload window and opens the database.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
class UseLocalListener implements ActionListener {
	final DropboxUpload owner;

	UseLocalListener(DropboxUpload owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int choice = JOptionPane.showConfirmDialog(owner, owner.bundle.getLocalizedString("Confirm_Message_Use_Local"), owner.bundle.getLocalizedString("Confirm_Title_Use_Local"), JOptionPane.YES_NO_OPTION);
		if (choice == JOptionPane.YES_OPTION) {
			owner.sync.cancel();
			owner.dispose();
			owner.bundle.openDatabase(false);
		}
	}
}
