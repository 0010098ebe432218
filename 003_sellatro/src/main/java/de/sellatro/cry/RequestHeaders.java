/*
 * Header names used in plugin requests: the plugin key and id, the browser, and User-Agent.
 */
package de.sellatro.cry;

public class RequestHeaders {
    public static final String PLUGIN_KEY = "plugin-key";
    public static final String PLUGIN_ID = "plugin-id";
    public static final String BROWSER = "browser";
    public static final String USER_AGENT = "User-Agent";
}
