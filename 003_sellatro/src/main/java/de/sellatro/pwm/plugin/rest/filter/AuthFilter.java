package de.sellatro.pwm.plugin.rest.filter;

import de.sellatro.cry.RequestHeaders;
import de.sellatro.cry.SimpleSecurityContext;
import de.sellatro.pwm.PasswordManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;

/**
 * Grants the plug-in role to a request whose plugin-key is the key stored for its plugin-id;
 * any other request keeps no role, so the role-guarded resources answer it with 403.
 */
@Priority(Priorities.AUTHENTICATION)
public class AuthFilter implements ContainerRequestFilter {

    private final PasswordManager app;

    public AuthFilter(PasswordManager app) {
        this.app = app;
    }

    @Override
    public void filter(ContainerRequestContext requestContext) {
        String id = requestContext.getHeaderString(RequestHeaders.PLUGIN_ID);
        String key = requestContext.getHeaderString(RequestHeaders.PLUGIN_KEY);
        String storedKey = id == null ? null : app.getPasswordById(id);
        if (storedKey != null && key != null && MessageDigest.isEqual(
                storedKey.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8))) {
            requestContext.setSecurityContext(new SimpleSecurityContext(id));
        }
    }
}
