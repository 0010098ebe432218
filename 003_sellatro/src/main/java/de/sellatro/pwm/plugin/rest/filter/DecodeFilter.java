/*
 * Runs at ENTITY_CODER priority, after the AUTHENTICATION stage, so the security context already
 * shows whether AuthFilter accepted the request. For such a request with a body it reads the whole
 * stream, decodes it with the key looked up again by the plugin-id header, and installs the plain
 * JSON as the new entity stream for the resource methods.
 */
package de.sellatro.pwm.plugin.rest.filter;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.PluginService;
import de.sellatro.cry.RequestHeaders;
import de.sellatro.pwm.PasswordManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;

/**
 * Decodes the body of a paired plug-in's request: UTF-8 text that CryptoUtils.shiftEncode made
 * with the plug-in's key. Requests without a right (the pairing) pass unchanged.
 */
@Priority(Priorities.ENTITY_CODER)
public class DecodeFilter implements ContainerRequestFilter {

    private final PasswordManager app;

    public DecodeFilter(PasswordManager app) {
        this.app = app;
    }

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        // Requests without the role, such as the pairing POST, and requests without a body pass
        // through untouched.
        if (!requestContext.getSecurityContext().isUserInRole(PluginService.USER_ROLE) || !requestContext.hasEntity()) {
            return;
        }
        String key = app.getPluginKey(requestContext.getHeaderString(RequestHeaders.PLUGIN_ID));
        // A null or empty key leaves the body as it was sent.
        if (key == null || key.isEmpty()) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = requestContext.getEntityStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        String decoded = CryptoUtils.shiftDecode(new String(body.toByteArray(), StandardCharsets.UTF_8), key);
        // The decoded text can differ in byte length from what arrived, so the old Content-Length
        // is dropped before the consumed stream is replaced.
        requestContext.getHeaders().remove(HttpHeaders.CONTENT_LENGTH);
        requestContext.setEntityStream(new ByteArrayInputStream(decoded.getBytes(StandardCharsets.UTF_8)));
    }
}
