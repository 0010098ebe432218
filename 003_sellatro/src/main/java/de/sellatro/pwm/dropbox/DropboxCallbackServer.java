package de.sellatro.pwm.dropbox;

import com.dropbox.core.DbxSessionStore;
import com.dropbox.core.DbxWebAuth;

import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.net.URI;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.filter.RolesAllowedDynamicFeature;

/**
 * The DropboxCallbackServer is an embedded servlet to wait for Dropbox-authentication results.
 */
public class DropboxCallbackServer {

	public static final String BASE_URL = "http://localhost";

	private static DropboxCallbackServer instance = null;

	private HttpServer server;
	private final DbxWebAuth auth;
	private final String redirectUrl;
	private final DbxSessionStore sessionStore;
	private final ActionListener listener;

	/**
	 * Replaces the singleton with one for a new authorization
	 * @param auth The DbxWebAuth used.
	 * @param redirectUrl The URL to restart the authorization at
	 * @param sessionStore A session for redirection
	 * @param listener The authorisation listener for callback informations
	 */
	public static synchronized DropboxCallbackServer getInstance(DbxWebAuth auth, String redirectUrl,
			DbxSessionStore sessionStore, ActionListener listener) {
		// Each authorization brings its own auth, store and listener, so a running server of an
		// earlier one is stopped and replaced.
		if (instance != null) {
			instance.stop();
		}
		instance = new DropboxCallbackServer(auth, redirectUrl, sessionStore, listener);
		return instance;
	}

	/**
	 * Throws until the four-argument getInstance has run once.
	 */
	public static synchronized DropboxCallbackServer getInstance() {
		if (instance == null) {
			throw new RuntimeException("Nicht initialisiert...");
		}
		return instance;
	}

	private DropboxCallbackServer(DbxWebAuth auth, String redirectUrl, DbxSessionStore sessionStore,
			ActionListener listener) {
		this.auth = auth;
		this.redirectUrl = redirectUrl;
		this.sessionStore = sessionStore;
		this.listener = listener;
	}

	protected synchronized void restart() {
		stop();
		start();
	}

	protected synchronized void start() {
		// Equivalent to: no server yet, or the existing one is not running.
		if ((server != null && !server.isStarted()) || server == null) {
			server = startServer();
		}
	}

	public synchronized void stop() {
		// A created but not started server is left in place, and start replaces it.
		if (server != null && server.isStarted()) {
			server.shutdown();
			server = null;
		}
	}

	private HttpServer startServer() {
		// A fresh resource is registered per start, sharing this instance's auth, session store
		// and listener.
		ResourceConfig resourceConfig = new ResourceConfig()
				.property("com.sun.jersey.api.json.POJOMappingFeature", "true")
				.register(new DropboxCallbackResource(auth, redirectUrl, sessionStore, listener))
				.register(JacksonFeature.class)
				.register(RolesAllowedDynamicFeature.class);
		// Binds to localhost on plugin port plus 10, the same address the resource rebuilds as its
		// redirect URL.
		return GrizzlyHttpServerFactory.createHttpServer(
				URI.create(BASE_URL + ":" + (Properties.getInstance().getPluginPort() + 10)), resourceConfig);
	}

}
