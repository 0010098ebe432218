/*
 * Enumerates ten entry field names, from name through securityOptions.
 */
package de.sellatro.cry;

public enum EntryField {
	name,
	username,
	website,
	password,
	comment,
	category,
	icon,
	passExpiry,
	files,
	securityOptions;
}
