/*
 * Backup kinds, each with a three-letter code that createBackup writes into the file name and
 * message keys for a label and a description.
 */
package de.sellatro.cry;

public enum BackupType {

	AUTO("AUT", "BackupDialog_Type_Auto", "BackupDialog_Desc_Auto"), MANUAL("MAN", "BackupDialog_Type_Manual",
			"BackupDialog_Desc_Manual"), CONFLICT("CFL", "BackupDialog_Type_Conflict",
			"BackupDialog_Desc_Conflict"), RECOVER("RCV", "BackupDialog_Type_Recover", "BackupDialog_Desc_Recover");

	private String labelKey;
	private String descriptionKey;
	private String code;

	/**
	 * Argument order is code, label key, description key, which differs from the field order
	 * above.
	 */
	private BackupType(final String code, final String labelKey, final String descriptionKey) {
		this.labelKey = labelKey;
		this.code = code;
		this.descriptionKey = descriptionKey;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public String getCode() {
		return code;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * Linear search over all constants; an unknown or null code returns null, so callers must
	 * check the result.
	 */
	public static BackupType fromCode(final String code) {
		for (BackupType type : values()) {
			if (type.getCode().equals(code)) {
				return type;
			}
		}
		return null;
	}

}
