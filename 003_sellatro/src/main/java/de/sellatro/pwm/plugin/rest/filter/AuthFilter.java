package de.sellatro.pwm.plugin.rest.filter;

import de.sellatro.cry.RequestHeaders;
import de.sellatro.cry.SimpleSecurityContext;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;

/**
 * Grants the plug-in role to a request whose plugin-key is the key stored for its plugin-id and
 * whose right has not expired; any other request keeps no role, so the role-guarded resources
 * answer it with 403.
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
        String storedKey = id == null ? null : app.getPluginKey(id);
        // The id is the grant time: a right ends its ClearHashTime hours later (0: at the next lock)
        int hours = Properties.getInstance().getClearPluginCookiesAfterHours();
        if (storedKey != null && hours > 0 && System.currentTimeMillis() - Long.parseLong(id) >= hours * 3600000L) {
            storedKey = null;
        }
        if (storedKey != null && key != null && MessageDigest.isEqual(
                storedKey.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8))) {
            requestContext.setSecurityContext(new SimpleSecurityContext(id));
        }
    }
}
