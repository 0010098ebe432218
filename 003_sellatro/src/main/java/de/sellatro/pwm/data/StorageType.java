package de.sellatro.pwm.data;

/**
 * This enumeration contains the possible storage locations.
 */
public enum StorageType {
	/**
	 * Only the File-only DataSource constructor picks STARTFILE implicitly.
	 */
	PROPERTIES, STARTFILE, DROPBOX;
}
