/*
 * Checked exception whose message embeds the unrecognized version string.
 */
package de.sellatro.cry;

public class UnknownVersionException extends Exception {
    public UnknownVersionException(String version) {
        super("Unbekannte Version: " + version);
    }
}
