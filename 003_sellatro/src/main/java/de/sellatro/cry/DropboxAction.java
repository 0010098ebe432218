/*
 * Identifies the three Dropbox operations; ordinals serve as ActionEvent ids.
 */
package de.sellatro.cry;

public enum DropboxAction{
	UPLOAD,
	DOWNLOAD,
	CHECK_REVISION;
}
