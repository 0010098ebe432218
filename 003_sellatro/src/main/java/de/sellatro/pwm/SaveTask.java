/*
 * Writes the password store back to its file when the store has changes, or, for DROPBOX storage,
 * when the local file's MD5 no longer matches the recorded hash. Before writing, it may create an
 * automatic backup, counted either in saves or in days. It then decrypts the passwords, saves to a
 * temporary file, copies the old file to a .bck file when needed, copies the temporary file over
 * the target and re-encrypts. Whatever happens, the wait dialog is finished with true.
 */
package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.BackupType;
import de.sellatro.cry.BackupUtils;
import de.sellatro.cry.ClearHashTime;
import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.DatabaseFile;
import de.sellatro.cry.DropboxAction;
import de.sellatro.cry.DropboxUpload;
import de.sellatro.cry.SettingsStore;
import de.sellatro.cry.WaitDialog;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.StorageType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.util.Date;

import javax.swing.JOptionPane;

class SaveTask implements Runnable {
    final WaitDialog callback;
    final PasswordManager app;

    SaveTask(final PasswordManager app, final WaitDialog callback) {
	this.app = app;
	this.callback = callback;
    }

    @Override
    public void run() {
	try {
	    // Plugin entries are cleared before the save when the configured hours equal
	    // ClearHashTime.CLOSE's hours.
	    if (Properties.getInstance().getClearPluginCookiesAfterHours() == ClearHashTime.CLOSE.getHours()) {
		app.passwordStore.clearPluginEntries();
	    }

	    boolean dropboxUpdate = false;
	    if (app.dataSource.getStorageType() == StorageType.DROPBOX) {
		try {
		    File localFile = new File(app.getDatabaseFilePath());
		    if (localFile.exists()) {
			String localFileHash = FileUtils.computeMd5Base64(localFile);
			// True only if the local file exists and its hash differs from the stored one; any
			// hashing error leaves it false.
			dropboxUpdate = !localFileHash.equals(Properties.getInstance().getDropboxLocalFileHash());
		    }
		} catch (Exception e) {
		    AppLogger.debug(e);
		}
	    }

	    if (app.passwordStore.hasChanges() || dropboxUpdate) {
		File bckFile;
		File file;
		// STARTFILE and other non-property storage use the data source's file; PROPERTIES and
		// DROPBOX use the path held in Properties.
		if (app.dataSource.getStorageType() != StorageType.PROPERTIES
			&& app.dataSource.getStorageType() != StorageType.DROPBOX) {
		    bckFile = new File(app.dataSource.getFile().getPath() + ".bck");
		    file = app.dataSource.getFile();
		} else {
		    bckFile = new File(Properties.getInstance().getFilePath() + ".bck");
		    file = new File(Properties.getInstance().getFilePath());
		}

		if (app.shouldBackup()) {
		    try {
			if (file.exists()) {
			    int backupInterval = Properties.getInstance().getBackupInterval();
			    if (backupInterval > 0) {
				if (Properties.getInstance().getBackupIntervalSave()) {
				    int backupSaveValue = Properties.getInstance().getBackupSaveCount();
				    // In save-count mode with an interval of 5, the counter goes 5, 4, 3, 2, 1,
				    // and at 1 or less a backup is made and the counter reset to 5, so every fifth
				    // save makes a backup.
				    if (backupSaveValue <= 1) {
					BackupUtils.createBackup(file, BackupType.AUTO);
					Properties.getInstance().setBackupSaveCount(backupInterval);
				    } else {
					Properties.getInstance().setBackupSaveCount(backupSaveValue - 1);
				    }
				} else {
				    Date last = Properties.getInstance().getLastBackup();
				    // In day mode a backup is made when FileUtils.daysBetween of now and the last
				    // backup date reaches the interval.
				    if (FileUtils.daysBetween(new Date(), last) >= backupInterval) {
					BackupUtils.createBackup(file, BackupType.AUTO);
				    }
				}
			    }
			    // Once the backup system handled an existing file, the plain .bck copy is skipped,
			    // even when no backup was due; an exception before this line keeps the .bck copy.
			    bckFile = null;
			}
		    } catch (Exception ex) {
			AppLogger.error("Fehler beim Backup-System", ex);
		    }

		    // Persists the changed save counter, and also runs after a backup error.
		    SettingsStore.save(Properties.getInstance());
		}

		try {
		    // The temporary file sits next to the target, so a failed write never touches the
		    // target itself.
		    File tempFile = new File(file.getCanonicalPath() + ".saveTmp");
		    try {
			// Passwords are decrypted only for the write; the finally block re-encrypts them and
			// deletes the temporary file on success and on failure alike.
			app.decryptAllPasswords();
			try {
			    final Key encryptionKey = CryptoUtils.deriveAesKey(PasswordManager.programVersion.getBytes("UTF8"),
				    BigInteger.valueOf(app.startTime.getTime()).toByteArray());
			    final byte[] realKey = CryptoUtils.decryptAes(app.encryptedMasterKey, encryptionKey);

			    DatabaseFile.save(app.passwordStore, realKey, tempFile);
			} catch (UnsupportedEncodingException e) {
			    // cannot happen
			}

			if (bckFile != null && file.exists()) {
			    FileUtils.copyFile(file, bckFile);
			}

			FileUtils.copyFileWithBackup(tempFile, file, false);

			if (app.dataSource.getStorageType() == StorageType.DROPBOX && app.isDropboxEnabled()) {
			    new DropboxUpload(app.mainWindow, app, DropboxAction.UPLOAD);
			}

			// Reached only when every earlier step succeeded; any throw skips it.
			app.passwordStore.setModified(false);
		    } catch (final Throwable ex) {
			AppLogger.error(ex);
			JOptionPane.showMessageDialog(app.mainWindow,
				app.getLocalizedString("Error_Message_Save").replace("%ERROR%", FileUtils.toHtml(FileUtils.getStackTraceText(ex))),
				app.getLocalizedString("Error_Title_Save"),
				JOptionPane.ERROR_MESSAGE);
		    } finally {
			app.encryptAllPasswords();
			tempFile.delete();
		    }
		} catch (final Throwable ex) {
		    AppLogger.error(ex);
		}
	    }
	} catch (Exception exception) {
	    AppLogger.error(exception);
	} finally {
	    try {
		Thread.sleep(25);
	    } catch (InterruptedException ignore) {
	    }

	    // Reports true even when saving failed; failures show up only in the log and the error
	    // dialog.
	    callback.finish(true);
	}
    }
}
