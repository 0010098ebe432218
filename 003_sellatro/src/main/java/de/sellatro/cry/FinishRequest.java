package de.sellatro.cry;

/**
 * Marker a wizard page sends to finish the wizard at once.
 */
public class FinishRequest {

    /**
     * Constructs a new finish request
     */
    public FinishRequest() {
    }
}
