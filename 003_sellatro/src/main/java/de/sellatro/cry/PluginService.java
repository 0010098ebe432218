/*
 * Runs one local REST server for browser plugins through a single shared instance, which
 * initialize creates and getInstance returns; getInstance throws until initialize has run. start
 * builds a Grizzly server with Jersey when none is running, stop shuts it down at once and clears
 * the field, and restart chains the two; all three synchronize on the instance. Each server
 * registers decode, authentication and response-encryption filters, the auth and entry resources,
 * Jackson JSON support and role checks, all given the same application object.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.plugin.rest.AuthResource;
import de.sellatro.pwm.plugin.rest.EntryResource;
import de.sellatro.pwm.plugin.rest.filter.AuthFilter;
import de.sellatro.pwm.plugin.rest.filter.DecodeFilter;
import de.sellatro.pwm.plugin.rest.filter.ResponseEncryptFilter;

import java.net.URI;

import javax.ws.rs.ProcessingException;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.filter.RolesAllowedDynamicFeature;

public class PluginService {

    public static final String LOCALHOST_URL = "http://localhost";
    private static PluginService instance = null;

    public static final String USER_ROLE = "USER";
    private final PasswordManager app;

    private HttpServer httpServer;

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore app
     * and return the first instance.
     */
    public static synchronized PluginService initialize(PasswordManager app) {
        if (instance == null) {
            instance = new PluginService(app);
        }
        return instance;
    }

    public static PluginService getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("PluginServer nicht initialisiert.");
    }

    public PluginService(PasswordManager app) {
        this.app = app;
    }

    protected synchronized void restart() {
        stop();
        start();
    }

    protected synchronized void start() {
        // A missing server or one that exists but is not started is replaced; a running server is
        // kept.
        if ((httpServer != null && !httpServer.isStarted()) || httpServer == null) {
            httpServer = createServer();
        }
    }

    protected synchronized void stop() {
        if (httpServer != null && httpServer.isStarted()) {
            httpServer.shutdownNow();
            // Cleared after shutdown so the next start builds a new server.
            httpServer = null;
        }
    }

    private HttpServer createServer() {
        ResourceConfig config = new ResourceConfig().property("com.sun.jersey.api.json.POJOMappingFeature", "true")
                .register(new DecodeFilter(app))
                .register(new AuthFilter(app))
                .register(new ResponseEncryptFilter(app))
                .register(new AuthResource(app))
                .register(new EntryResource(app))
                .register(JacksonFeature.class)
                .register(RolesAllowedDynamicFeature.class);

        try {
            return GrizzlyHttpServerFactory.createHttpServer(
                    URI.create(LOCALHOST_URL + ":" + (Properties.getInstance().getPluginPort() + 1)), config);

        } catch (ProcessingException e) {
            // A failure is only logged and null is returned, so httpServer stays null and the next
            // start tries again.
            AppLogger.warn(e);
        }
        return null;
    }

}
