package de.sellatro.cry;

/**
 * Empty marker class
 */
public class EmptyMarker2 {

    /**
     * Constructs a new empty marker
     */
    public EmptyMarker2() {
    }
}
