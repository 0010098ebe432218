/*
 * Starts a Dropbox OAuth sign-in on a worker thread. It builds a DbxWebAuth from the app
 * credentials and a localhost redirect URI, starts a DropboxCallbackServerRunner thread that
 * shares the same webAuth, authorize URL, session store and listener, and then opens the authorize
 * URL in the browser. The callback thread is started before the browser opens. If a listener is
 * given, it receives SENT after the browser call returns, or REJECTED if any step throws.
 */
package de.sellatro.cry;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxWebAuth;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.dropbox.DropboxCallbackServerRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class DropboxAuthRunner implements Runnable {

    // Dropbox app credentials
    protected static final String APP_KEY = "YOUR_APP_KEY";
    protected static final String APP_SECRET = "YOUR_APP_SECRET";

    private final ActionListener listener;
    private DbxWebAuth webAuth;

    public DropboxAuthRunner(PasswordManager mgr, JDialog dialog, ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Redirect URI
            String redirectPath = "http://localhost:" + (Properties.getInstance().getPluginPort() + 10);

            DbxAppInfo appInfo = new DbxAppInfo(APP_KEY, APP_SECRET);

            DbxRequestConfig requestConfig = DropboxRequestConfigFactory.createConfig();
            webAuth = new DbxWebAuth(requestConfig, appInfo);

            // DbxWebAuth keeps its CSRF state in this store when authorize is called, and the same
            // instance is handed to the callback server below.
            SessionStore sessionStore = new SessionStore(this);
            DbxWebAuth.Request webAuthRequest = DbxWebAuth.newRequestBuilder()
                    .withRedirectUri(redirectPath, sessionStore).build();

            String authorizeUrl = DropboxRequestConfigFactory.toStandIn(webAuth.authorize(webAuthRequest));

            Thread serverThread = new Thread(new DropboxCallbackServerRunner(webAuth, authorizeUrl, sessionStore, listener));
            serverThread.start();

            FileUtils.openInBrowser(authorizeUrl);

            if (listener != null) {
                // The event id is the state's ordinal and the command string is its label, so a
                // listener can switch on either.
                listener.actionPerformed(new ActionEvent(this, DropboxRequestState.SENT.ordinal(), DropboxRequestState.SENT.getLabel()));
            }
        } catch (Exception ex) {
            // A failure anywhere is logged and reported as REJECTED, including one after the
            // callback thread has already started; in that case the thread keeps running.
            AppLogger.error(ex);
            if (listener != null) {
                listener.actionPerformed(new ActionEvent(this, DropboxRequestState.REJECTED.ordinal(), DropboxRequestState.REJECTED.getLabel()));
            }
        }
    }
}
