package de.sellatro.cry;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Request configuration for the Dropbox SDK, sending its requests to a stand-in server when the system property dropbox.standin names one.
 */
public class DropboxRequestConfigFactory {

	/** System property with the stand-in server's address, e.g. 127.0.0.1:8085; unset means Dropbox itself. */
	public static final String STANDIN_PROPERTY = "dropbox.standin";

	private static final String CLIENT_IDENTIFIER = "Cryptonify";

	public static DbxRequestConfig createConfig() {
		if (System.getProperty(STANDIN_PROPERTY) == null) {
			return new DbxRequestConfig(CLIENT_IDENTIFIER);
		}
		return DbxRequestConfig.newBuilder(CLIENT_IDENTIFIER)
				.withHttpRequestor(new StandInRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE))
				.build();
	}

	/**
	 * Returns the address with a Dropbox host (http or https) replaced by the stand-in's; other
	 * addresses, and all of them while the property is unset, stay as they are.
	 */
	public static String toStandIn(String url) {
		String standIn = System.getProperty(STANDIN_PROPERTY);
		if (standIn == null || url == null) {
			return url;
		}
		DbxHost hosts = DbxHost.DEFAULT;
		for (String host : new String[] { hosts.getApi(), hosts.getContent(), hosts.getWeb(), hosts.getNotify() }) {
			for (String scheme : new String[] { "https://", "http://" }) {
				String prefix = scheme + host;
				if (url.equals(prefix) || url.startsWith(prefix + "/") || url.startsWith(prefix + "?")) {
					return (standIn.contains("://") ? standIn : "http://" + standIn) + url.substring(prefix.length());
				}
			}
		}
		return url;
	}

	/**
	 * The SDK's requestor, sending each request to the address toStandIn gives.
	 */
	private static class StandInRequestor extends StandardHttpRequestor {

		StandInRequestor(Config config) {
			super(config);
		}

		@Override
		protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
			return super.prepRequest(toStandIn(url), headers, streaming);
		}
	}
}
