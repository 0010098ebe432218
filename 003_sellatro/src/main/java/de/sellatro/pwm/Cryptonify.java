package de.sellatro.pwm;

import java.io.File;
import java.security.Security;

import javax.swing.SwingUtilities;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Start class of the program; an optional first argument names the database file to open.
 */
public class Cryptonify {

	/**
	 * Kept for the whole run: the program exits when the instance is collected.
	 */
	private static PasswordManager instance;

	public static void main(final String[] args) {
		Security.addProvider(new BouncyCastleProvider());
		new Thread(new CryptoProviderCheck()).start();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (args.length > 0 && args[0].length() > 0) {
					instance = new PasswordManager(new File(args[0]));
				} else {
					instance = new PasswordManager();
				}
			}
		});
	}
}
