/*
 * Loads the encrypted database into the app's password store. It picks the file by storage type:
 * the path held in Properties for PROPERTIES and DROPBOX, or the data source's own file for
 * STARTFILE. Before each load, the master key is recovered by decrypting encryptedMasterKey with
 * the key that KeyDerivationTask used. After the load, encryptAllPasswords runs over the store.
 * For any other storage type nothing is loaded and the callback is not touched here.
 */
package de.sellatro.pwm;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.DatabaseFile;
import de.sellatro.cry.WaitDialog;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.StorageType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;

class LoadDatabaseTask implements Runnable {
    final WaitDialog callback;
    final PasswordManager parent;
    final PasswordManager app;

    LoadDatabaseTask(final PasswordManager app, final WaitDialog callback, final PasswordManager parent) {
	this.app = app;
	this.callback = callback;
	this.parent = parent;
    }

    @Override
    public void run() {
	try {
	    if (app.dataSource.getStorageType() == StorageType.PROPERTIES || app.dataSource.getStorageType() == StorageType.DROPBOX) {
		try {
		    // The program version and start time are the same inputs KeyDerivationTask used, so
		    // decrypting yields exactly the bytes that task encrypted.
		    final Key encryptionKey = CryptoUtils.deriveAesKey(PasswordManager.programVersion.getBytes("UTF8"),
			    BigInteger.valueOf(app.startTime.getTime()).toByteArray());
		    final byte[] realKey = CryptoUtils.decryptAes(app.encryptedMasterKey, encryptionKey);

		    DatabaseFile.load(app.passwordStore, realKey,
			    new File(Properties.getInstance().getFilePath()), callback, parent);
		    app.encryptAllPasswords();
		} catch (UnsupportedEncodingException e) {
		    AppLogger.error(e);
		}
	    } else if (app.dataSource.getStorageType() == StorageType.STARTFILE) {
		try {
		    final Key encryptionKey = CryptoUtils.deriveAesKey(PasswordManager.programVersion.getBytes("UTF8"),
			    BigInteger.valueOf(app.startTime.getTime()).toByteArray());
		    final byte[] realKey = CryptoUtils.decryptAes(app.encryptedMasterKey, encryptionKey);

		    DatabaseFile.load(app.passwordStore, realKey, app.dataSource.getFile(), callback, parent);

		    app.encryptAllPasswords();
		} catch (UnsupportedEncodingException e) {
		    AppLogger.error(e);
		}
	    }
	} catch (final Throwable ex) {
	    // A failure that load did not report ends the wait as a failed load, so the waiting
	    // password dialog reports it instead of waiting for ever.
	    AppLogger.error(ex);
	    callback.finish(false);
	}
    }
}
