/*
 * Response-side counterpart of DecodeFilter. For a request that held the plug-in role and got a
 * 2xx answer with a body, it serialises the entity to JSON with its own ObjectMapper, shifts that
 * text with the key stored for the plugin-id header, and replaces the entity with the result as
 * UTF-8 plain text. The key is looked up anew at response time, not taken from the request phase.
 */
package de.sellatro.pwm.plugin.rest.filter;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.PluginService;
import de.sellatro.cry.RequestHeaders;
import de.sellatro.pwm.PasswordManager;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Encrypts the answer to a paired plug-in: its JSON, shifted with CryptoUtils.shiftEncode and the
 * plug-in's key, sent as UTF-8 text. The pairing answer and errors stay plain.
 */
@Priority(Priorities.ENTITY_CODER)
public class ResponseEncryptFilter implements ContainerResponseFilter {

    private final PasswordManager app;
    private final ObjectMapper mapper = new ObjectMapper();

    public ResponseEncryptFilter(PasswordManager app) {
        this.app = app;
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext)
            throws IOException {
        // Skipped: requests without the role (the pairing answer), answers without a body such as
        // create's 204, and every non-2xx status, all of which stay plain.
        if (!requestContext.getSecurityContext().isUserInRole(PluginService.USER_ROLE) || !responseContext.hasEntity()
                || responseContext.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
            return;
        }
        String key = app.getPluginKey(requestContext.getHeaderString(RequestHeaders.PLUGIN_ID));
        // Fails closed: the status becomes 403 and the body is removed instead of being sent
        // unencrypted.
        if (key == null || key.isEmpty()) {
            // The right was removed meanwhile: nothing leaves in plain text.
            responseContext.setStatus(Response.Status.FORBIDDEN.getStatusCode());
            responseContext.setEntity(null);
            return;
        }
        // Serialising here yields the exact text to shift; a map answer becomes, for example,
        // {"title":"Site"} before encoding.
        String json = mapper.writeValueAsString(responseContext.getEntity());
        // The media type switches to text/plain with UTF-8 because the body is now the shifted
        // string instead of the JSON object; the entity annotations are kept.
        responseContext.setEntity(CryptoUtils.shiftEncode(json, key), responseContext.getEntityAnnotations(),
                MediaType.TEXT_PLAIN_TYPE.withCharset("UTF-8"));
    }
}
