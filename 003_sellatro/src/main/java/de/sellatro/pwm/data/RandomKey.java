/*
 * Holds an int array of key values and carries it through object streams as its length followed by
 * each value in order. A key comes empty from the no-argument constructor, randomly filled from
 * the length constructor, or from read, which expects exactly the layout write produces.
 */
package de.sellatro.pwm.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SecureRandom;

/**
 * A randomly filled array of key values in the range 0 to 254.
 */
public class RandomKey implements Serializable {

	private static final SecureRandom RANDOM = new SecureRandom();

	private int[] values;

	public RandomKey() {
	}

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	public RandomKey(int length) {
		this.values = new int[length];
		for (int i = 0; i < length; i++) {
			// nextInt(255) returns 0 to 254 inclusive, so a generated key never contains 255.
			values[i] = RANDOM.nextInt(255);
		}
	}

	public void setValue(int i, int newValue) {
		values[i] = newValue;
	}

	public int getValue(int i) {
		return values[i];
	}

	public void write(ObjectOutputStream oos) throws IOException {
		oos.writeInt(values.length);
		for (int i = 0; i < values.length; i++) {
			oos.writeInt(values[i]);
		}
	}

	public static RandomKey read(ObjectInputStream ois) throws IOException {
		RandomKey randomKey = new RandomKey(ois.readInt());
		for (int i = 0; i < randomKey.values.length; i++) {
			randomKey.values[i] = ois.readInt();
		}
		return randomKey;
	}

}
