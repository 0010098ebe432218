/*
 * Prepares the master key before loading. It hashes the typed password with sha512OfChars,
 * encrypts the hash under an AES key derived from the program version and the app's start time,
 * and overwrites the password characters with zeros. It then starts database loading with the same
 * wait dialog. If UTF-8 encoding fails, encryptedMasterKey keeps the unencrypted hash.
 */
package de.sellatro.pwm;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.WaitDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;

class KeyDerivationTask implements Runnable {
    final char[] password;
    final WaitDialog callback;
    final PasswordManager app;

    KeyDerivationTask(final PasswordManager app, final char[] password, final WaitDialog callback) {
	this.app = app;
	this.password = password;
	this.callback = callback;
    }

    @Override
    public void run() {
	try {
	    Thread.sleep(50);
	} catch (InterruptedException e) {
	    AppLogger.error(e);
	}
	app.encryptedMasterKey = CryptoUtils.sha512OfChars(password);
	try {
	    // LoadDatabaseTask and SaveTask rebuild this key from the same two inputs to decrypt the
	    // stored value.
	    final Key encryptionKey = CryptoUtils.deriveAesKey(PasswordManager.programVersion.getBytes("UTF8"),
		    BigInteger.valueOf(app.startTime.getTime()).toByteArray());
	    app.encryptedMasterKey = CryptoUtils.encryptAes(app.encryptedMasterKey, encryptionKey);
	} catch (UnsupportedEncodingException e) {
	    AppLogger.error(e);
	}
	// wipe the plain password from memory
	for (int i = 0; i < password.length; i++) {
	    password[i] = 0;
	}
	app.loadDatabase(callback);
    }
}
