package de.sellatro.cry;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Deterministic random generators built from a seed, which lay out and find again the bytes of a database file.
 */
public class RandomUtil {

	private RandomUtil() {
	}

	/**
	 * The generator of current files: the same seed always gives the same sequence.
	 */
	public static SecureRandom createRandom(byte[] seed) {
		return new SeededSecureRandom(seed);
	}

	/**
	 * A generator seeded from the sum of seed and salt.
	 */
	public static SecureRandom createRandomFromSeeds(byte[] seed, byte[] salt) {
		return new SeededSecureRandom(seed, salt);
	}

	/**
	 * The generator of 2.1.0 files: SHA1PRNG seeded before its first use, so it is deterministic.
	 */
	public static SecureRandom createRandomAlt(byte[] seed) {
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(seed);
			return random;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
