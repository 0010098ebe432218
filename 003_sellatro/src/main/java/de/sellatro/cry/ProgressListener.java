/*
 * Drives the Dropbox window from DropboxSync events: the event ID is a DropboxAction ordinal and
 * the action command is a number as text. After a revision check it opens, downloads or uploads
 * the database. During transfers it updates the owner's progress bar and closes the window when
 * done. Each transfer replaces owner.sync with a new sync that runs on its own thread and reports
 * back here. exitOnClose decides whether a finished upload reopens the database and whether
 * declining a conflict exits.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

class ProgressListener implements ActionListener {
	final DropboxUpload owner;
	final DropboxAction action;
	final JButton button;
	final DropboxUpload dialog;
	boolean exitOnClose;
	
	ProgressListener(DropboxUpload owner, DropboxAction action, JButton button, DropboxUpload dialog) {
		this.owner = owner;
		this.action = action;
		this.button = button;
		this.dialog = dialog;
		this.exitOnClose = action == DropboxAction.CHECK_REVISION || action == DropboxAction.DOWNLOAD;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getID() == DropboxAction.CHECK_REVISION.ordinal()) {
			if (e.getActionCommand().equals((-1)+"")) {
				owner.progressBar.setIndeterminate(false);
				owner.progressBar.setValue(100);
				owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Error"));
			}
			else {
				boolean sameVersion = true;
				// Compares the file's MD5 with the hash stored at the last sync. If hashing fails,
				// sameVersion stays true.
				try {
					File f = new File(owner.bundle.getDatabaseFilePath());
					sameVersion = FileUtils.computeMd5Base64(f).equals(Properties.getInstance().getDropboxLocalFileHash());
				} catch (Exception e1) {
					AppLogger.debug(e1);
				}
				// Remote is newer: an unchanged local file, or no file at the configured path, is
				// downloaded. Otherwise both sides changed and the user picks.
				if (owner.sync.isOutdated()) {
					if (sameVersion)
						startDownload();
					else {
						File f = new File(Properties.getInstance().getFilePath());
						if (!f.exists()) {
							startDownload();
						}
						else
							handleConflictChoice();
					}
				}
				else {
					// Remote is not newer: an unchanged file that exists remotely opens at once.
					// Otherwise an existing local file is uploaded and opened afterwards.
					if (sameVersion && !owner.sync.isRemoteMissing()) {
						owner.dispose();
						owner.bundle.openDatabase(false);
					}
					else {
						File f = new File(Properties.getInstance().getFilePath());
						if (f.exists()) {
							exitOnClose = true;
							startUpload(false);
						}
					}
				}
			}
		}
		else if (e.getID() == DropboxAction.DOWNLOAD.ordinal()) {
			// -1 means cancelled. Both a cancel and 100 leave the bar full, so either one closes
			// the window and opens the database.
			int downloaded = Integer.parseInt(e.getActionCommand());
			if (downloaded == -1) {
				owner.progressBar.setValue(100);
				owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Canceled"));
			}
			else {
				owner.progressBar.setValue(downloaded);
				if (downloaded == 100) {
					owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Finished"));
				}
			}
			if (owner.progressBar.getValue() == 100) {
				if (owner.isVisible()) {
					owner.dispose();
					owner.bundle.openDatabase(false);					
				}
			}
		}
		else if (e.getID() == DropboxAction.UPLOAD.ordinal()) {
			int uploaded = Integer.parseInt(e.getActionCommand());
			// -2 signals a conflict. Clearing exitOnClose first keeps a declined conflict from
			// exiting the program.
			if (uploaded == -2) {
				exitOnClose = false;
				handleConflictChoice();
			}
			else {
				if (owner.progressBar.isIndeterminate()) {
					owner.progressBar.setIndeterminate(false);
					owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Upload"));
				}
				if (uploaded == -1) {
					owner.progressBar.setValue(100);
					owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Canceled"));					
				}
				else {
					owner.progressBar.setValue(Math.min(uploaded, 100));
					if (owner.progressBar.getValue() == 100) {
						owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Finished"));
					}
				}
				// Values above 100 are clamped, so 101 shows as finished. Only 101 or a cancel
				// closes the window, and resetting the flag stops a later close from reopening the
				// database.
				if (uploaded == 101 || (uploaded == -1 && owner.progressBar.getValue() == 100)) {
					if (owner.isVisible()) {
						owner.dispose();
						if (exitOnClose)
							owner.bundle.openDatabase(false);
						exitOnClose = false;
					}
				}
			}
		}
	}

	private void startDownload() {
		owner.setButtonAction(button, DropboxAction.DOWNLOAD);
		owner.progressBar.setIndeterminate(false);
		owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Download"));
		// Replaces owner.sync, which the cancel buttons stop. The listener is registered before
		// the thread starts, so no event is missed.
		owner.sync = new DropboxSync(owner.bundle, DropboxAction.DOWNLOAD, owner.sync.getLocalFile(), dialog);
		owner.sync.setListener(this);
		try {
			new Thread(owner.sync).start();
		} catch (Exception e1) {
			AppLogger.error(e1);
		}
	}
	
	private void startUpload(boolean override) {
		owner.setButtonAction(button, DropboxAction.UPLOAD, exitOnClose);
		owner.progressBar.setIndeterminate(false);
		owner.progressBar.setString(owner.bundle.getLocalizedString("Dropbox_Status_Upload"));
		owner.sync = new DropboxSync(owner.bundle, DropboxAction.UPLOAD, owner.sync.getLocalFile(), dialog);
		owner.sync.setListener(this);
		// override is true only when called from conflict choice 1; the revision-check path passes
		// false.
		owner.sync.setForce(override);
		try {
			new Thread(owner.sync).start();
		} catch (Exception e1) {
			AppLogger.error(e1);
		}
	}

	private void handleConflictChoice() {
		// Choice 1 forces an upload. Choice 2 downloads after an optional conflict backup whose
		// failure is only logged. Any other value exits, or, if exitOnClose is false, clears the
		// stored hash, saves the settings and closes the window.
		int choice = owner.sync.askConflictChoice();
		if (choice == 1) {
			startUpload(true);
		}
		else if (choice == 2) {
			if (owner.bundle.shouldBackup())
			{	
				try {
					BackupUtils.createBackup(owner.sync.getLocalFile(), BackupType.CONFLICT);
					SettingsStore.save(Properties.getInstance());
				} catch (final Exception e) {
					AppLogger.warn("BackupSystem nicht korrekt eingerichtet!", e);
				}
			}
			startDownload();
		}
		else {
			if (exitOnClose)
				System.exit(0);
			else {
				try {
					Properties.getInstance().setDropboxLocalFileHash("");
				}
				catch (Exception e) {}
				SettingsStore.save(Properties.getInstance());
				if (owner.isVisible())
					owner.dispose();
			}
		}
	}
}
