package de.sellatro.pwm.data;

import java.io.File;

/**
 * The DataSource class is a immutable data structure to encapsulate storage meta information.
 */
public class DataSource {

	/**
	 * Null when the instance was built from a StorageType alone.
	 */
	private final File file;
	private final StorageType storageType;

	public DataSource(File file, StorageType storageType) {
		this.file = file;
		this.storageType = storageType;
	}

	/**
	 * A source given only a file is always treated as STARTFILE.
	 */
	public DataSource(File file) {
		this.file = file;
		this.storageType = StorageType.STARTFILE;
	}

	public DataSource(StorageType storageType) {
		this.file = null;
		this.storageType = storageType;
	}

	public File getFile() {
		return file;
	}

	public StorageType getStorageType() {
		return storageType;
	}

}
