/*
 * Principal whose name is read from its security context's user name on every call.
 */
package de.sellatro.cry;

import java.security.Principal;

class UserPrincipal implements Principal {
    final SimpleSecurityContext context;

    UserPrincipal(SimpleSecurityContext simpleSecurityContext) {
        context = simpleSecurityContext;
    }

    @Override
    public String getName() {
        return context.userName;
    }

}
