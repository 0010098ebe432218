package de.sellatro.cry;

/**
 * Context menu of the current password field: show or hide the password, zoom it
 */
class CurrentPasswordMouseListener extends NewPasswordMouseListener {

	CurrentPasswordMouseListener(PasswordChangeDialog owner, PasswordChangeDialog dialog) {
		super(owner, dialog, owner.currentPassword);
	}
}
