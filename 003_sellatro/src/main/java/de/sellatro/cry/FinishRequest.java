package de.sellatro.cry;

/**
 * Empty marker class
 */
public class FinishRequest {

    /**
     * Constructs a new empty marker
     */
    public FinishRequest() {
    }
}
