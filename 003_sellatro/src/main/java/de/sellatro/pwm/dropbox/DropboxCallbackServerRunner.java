package de.sellatro.pwm.dropbox;

import com.dropbox.core.DbxSessionStore;
import com.dropbox.core.DbxWebAuth;

import java.awt.event.ActionListener;

/**
 * A Runnable encapsulating the {@link DropboxCallbackServer} to run as Thread.
 */
public class DropboxCallbackServerRunner implements Runnable {

	/**
	 * Constructor for the callback thread.
	 * @param auth The DbxWebAuth used.
	 * @param redirectUrl The URL to restart the authorization at
	 * @param sessionStore A session for redirection
	 * @param listener The authorisation listener for callback informations
	 */
	public DropboxCallbackServerRunner(DbxWebAuth auth, String redirectUrl, DbxSessionStore sessionStore,
			ActionListener listener) {
		// Creates the singleton here so that run can use the no-argument getInstance, which throws
		// if this step is skipped.
		DropboxCallbackServer.getInstance(auth, redirectUrl, sessionStore, listener);
	}

	@Override
	public void run() {
		// Has no effect if the server is already running.
		DropboxCallbackServer.getInstance().start();
	}

}
