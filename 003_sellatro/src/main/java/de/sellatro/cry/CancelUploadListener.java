/*
 * Asks the user to confirm cancelling a Dropbox upload. On Yes it cancels the running sync and
 * disposes the upload window. When notifyOnCancel is set, it also reopens the database with
 * openDatabase(false).
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
class CancelUploadListener implements ActionListener {
	final DropboxUpload owner;
	final boolean notifyOnCancel;

	CancelUploadListener(DropboxUpload owner, boolean notifyOnCancel) {
		this.owner = owner;
		this.notifyOnCancel = notifyOnCancel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int choice = JOptionPane.showConfirmDialog(owner, owner.bundle.getLocalizedString("Dropbox_Confirm_Message_Cancel_Upload"), owner.bundle.getLocalizedString("Dropbox_Confirm_Title_Cancel_Upload"), JOptionPane.YES_NO_OPTION);
		// Answering No or closing the prompt leaves the sync running and the window open.
		if (choice == JOptionPane.YES_OPTION) {
			owner.sync.cancel();
			owner.dispose();
			if (notifyOnCancel)
				owner.bundle.openDatabase(false);
		}
	}
}
