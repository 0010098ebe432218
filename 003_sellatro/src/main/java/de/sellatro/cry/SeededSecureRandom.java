/*
 * SecureRandom subclass whose overridden value methods delegate to one java.util.Random, seeded
 * once at construction from the given bytes.
 */
package de.sellatro.cry;

import java.security.SecureRandom;
import java.util.Random;

// SecureRandom facade over a plain Random, so the same seed always yields the same sequence
class SeededSecureRandom extends SecureRandom {

    private final Random random = new Random();

    /**
     * CryptoUtils.bytesToLong folds the seed bytes into the single long that Random accepts.
     */
    SeededSecureRandom(final byte[] seed) {
        random.setSeed(CryptoUtils.bytesToLong(seed));
    }

    /**
     * Both arrays go through CryptoUtils.sumBytesToLong to form the one long seed.
     */
    SeededSecureRandom(final byte[] seed, final byte[] salt) {
        random.setSeed(CryptoUtils.sumBytesToLong(seed, salt));
    }

    @Override
    public synchronized void nextBytes(final byte[] bytes) {
        random.nextBytes(bytes);
    }

    @Override
    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    @Override
    public double nextDouble() {
        return random.nextDouble();
    }

    @Override
    public float nextFloat() {
        return random.nextFloat();
    }

    @Override
    public synchronized double nextGaussian() {
        return random.nextGaussian();
    }

    @Override
    public int nextInt() {
        return random.nextInt();
    }

    @Override
    public long nextLong() {
        return random.nextLong();
    }

    @Override
    public int nextInt(int i) {
        return random.nextInt(i);
    }


}
