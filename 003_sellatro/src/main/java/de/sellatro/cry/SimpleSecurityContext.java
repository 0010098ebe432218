/*
 * Fixed JAX-RS security context for one user name. The principal reports that name, only the role
 * "USER" matches, and the request is always reported as secure with the CLIENT_CERT scheme. Each
 * getUserPrincipal call builds a new principal.
 */
package de.sellatro.cry;

import java.security.Principal;

import javax.ws.rs.core.SecurityContext;

public class SimpleSecurityContext implements SecurityContext {
    final String userName;

    public SimpleSecurityContext(String userName) {
        this.userName = userName;
    }

    @Override
    public Principal getUserPrincipal() {
        return new UserPrincipal(this);
    }

    @Override
    public boolean isUserInRole(String role) {
        return "USER".equals(role);
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public String getAuthenticationScheme() {
        return "CLIENT_CERT";
    }

}
