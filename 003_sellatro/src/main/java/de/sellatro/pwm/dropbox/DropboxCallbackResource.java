package de.sellatro.pwm.dropbox;

import com.dropbox.core.DbxAuthFinish;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxSessionStore;
import com.dropbox.core.DbxWebAuth;
import com.dropbox.core.DbxWebAuth.BadRequestException;
import com.dropbox.core.DbxWebAuth.BadStateException;
import com.dropbox.core.DbxWebAuth.CsrfException;
import com.dropbox.core.DbxWebAuth.NotApprovedException;
import com.dropbox.core.DbxWebAuth.ProviderException;

import de.sellatro.cry.DropboxRequestConfigFactory;
import de.sellatro.cry.DropboxRequestState;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The DropboxCallbackResource is a embedded servlet callback to fetch authentication confirmations from the Dropbox website.
 */
@Path("/")
public class DropboxCallbackResource {

	private final DbxWebAuth auth;
	private final String redirectUrl;
	private final DbxSessionStore sessionStore;
	private final ActionListener listener;

	/**
	 * Constructor for the callback resource.
	 * 
	 * @param auth
	 *            The DbxWebAuth used.
	 * @param redirectUrl
	 *            The URL to restart the authorization at
	 * @param sessionStore
	 *            A session for redirection
	 * @param listener
	 *            The authorisation listener for callback informations
	 */
	public DropboxCallbackResource(DbxWebAuth auth, String redirectUrl, DbxSessionStore sessionStore,
			ActionListener listener) {
		this.auth = auth;
		this.redirectUrl = redirectUrl;
		this.sessionStore = sessionStore;
		this.listener = listener;
	}

	/**
	 * The callback function, called by Dropbox service on corresponding user authentication.
	 * <p>
	 * Then the redirection from Dropbox will contain the callback parameters for this function and it will fire
	 * up a listener event for the calling plugin (thus, said plugin has to implement ActionListener).
	 * </p>
	 * 
	 * @param uriInfo
	 *            The query parameters encoded
	 * @return The response, a redirect to the Dropbox main page on success or rejection.
	 */
	@GET
	public Response callbackCalled(@Context UriInfo uriInfo) {
		String thisUrl = DropboxCallbackServer.BASE_URL + ":" + (Properties.getInstance().getPluginPort() + 10);
		// Just pull the code from the callback query parameters and GET the token.
		listener.actionPerformed(new ActionEvent(this, DropboxRequestState.CONFIRMED.ordinal(),
				DropboxRequestState.CONFIRMED.getLabel()));
		DbxAuthFinish authFinish;
		try {
			// Failures map to HTTP responses, and only the denied case notifies the listener.
			authFinish = auth.finishFromRedirect(thisUrl, sessionStore, toSimpleMap(uriInfo.getQueryParameters()));
		} catch (BadRequestException ex) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		} catch (BadStateException ex) {
			// Go back and start authorization again.
			return Response.temporaryRedirect(URI.create(redirectUrl)).build();
		} catch (CsrfException ex) {
			return Response.status(Response.Status.NOT_IMPLEMENTED).build();
		} catch (NotApprovedException ex) {
			// User clicked "deny".
			listener.actionPerformed(new ActionEvent(this, DropboxRequestState.REJECTED.ordinal(),
					DropboxRequestState.REJECTED.getLabel()));
			return Response.temporaryRedirect(URI.create(DropboxRequestConfigFactory.toStandIn("http://www.dropbox.com"))).build();
		} catch (ProviderException ex) {
			return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
		} catch (DbxException ex) {
			return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
		}
		String accessToken = authFinish.getAccessToken();
		// On success the action command carries the access token itself, not a command name.
		listener.actionPerformed(new ActionEvent(this, DropboxRequestState.SUCCESSFUL.ordinal(), accessToken));
		// Redirect to the Dropbox main page.
		return Response.temporaryRedirect(URI.create(DropboxRequestConfigFactory.toStandIn("http://www.dropbox.com"))).build();
	}

	/**
	 * Turns each multi-valued query parameter into a String array, the map shape
	 * finishFromRedirect is given here.
	 */
	private Map toSimpleMap(MultivaluedMap multi) {
		Map ret = new HashMap();
		// Raw types; keys are assumed to be Strings and values Lists of Strings.
		for (String key : (Set<String>) multi.keySet()) {
			ret.put(key, ((List) multi.get(key)).toArray(new String[] {}));
		}
		return ret;
	}

}
