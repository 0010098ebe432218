package de.sellatro.pwm.plugin.rest;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.FileUtils;
import de.sellatro.cry.RequestHeaders;
import de.sellatro.pwm.PasswordManager;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Pairs a browser plug-in: POST /auth with the header "browser"; once the user allows it, the
 * right is stored under its grant time and the plug-in gets {"id", "key"} for its later requests.
 */
@Path("auth")
public class AuthResource {

    private final PasswordManager app;
    private final SecureRandom random = new SecureRandom();

    public AuthResource(PasswordManager app) {
        this.app = app;
    }

    /**
     * Waits for the user's answer in the plug-in warning; refused, or locked, gives 403.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response pair(@HeaderParam(RequestHeaders.BROWSER) String browser) {
        if (FileUtils.isBlank(browser)) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        if (!app.confirmPlugin(browser)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        Long id = System.currentTimeMillis();
        byte[] secret = new byte[16];
        random.nextBytes(secret);
        String key = CryptoUtils.bytesToHex(secret);
        app.addPluginRight(id, browser, key);

        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("id", id.toString());
        answer.put("key", key);
        return Response.ok(answer).build();
    }
}
