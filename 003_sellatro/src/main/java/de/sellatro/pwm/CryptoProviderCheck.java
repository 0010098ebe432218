package de.sellatro.pwm;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

/**
 * 
 * This Objects exists to trigger the preloading of BouncyCastle Provider
 * 
 * 
 */
final class CryptoProviderCheck implements Runnable {

	@Override
	public void run() {
		// All lookups share one try, so the first failure skips the rest.
		try {
			/* Requests the algorithms once so that the providers are loaded in advance. */
			SecureRandom.getInstance("SHA1PRNG");
			// "BC" is the BouncyCastle provider name; if it is not registered, this call throws.
			SecretKeyFactory.getInstance("PBFKoilATO013Tpv556WtsMPH-OSC-IC", "BC");
			Cipher.getInstance("PBFKoilATO013Tpv556WtsMPH-OSC-IC", "BC");
			Cipher.getInstance("AES");
			Cipher.getInstance("RSA");
		} catch (Exception e) { /* failures are ignored here */
		}
	}
}
