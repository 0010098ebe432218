/*
 * When the owner holds no access token, disables the authorize button and starts the authorization
 * runner on a new thread.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthorizeButtonListener implements ActionListener {
	final DropboxPanel owner;

	AuthorizeButtonListener(DropboxPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.owner.accessToken == null) {
			// Disabling first stops further clicks from starting another run while this one works.
			this.owner.authorizeButton.setEnabled(false);
			new Thread(new DropboxAuthRunner(this.owner.app, this.owner.dialog, new DropboxStatusListener(this)))
					.start();
		}
	}
}
