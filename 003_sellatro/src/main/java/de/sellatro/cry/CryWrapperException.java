/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package de.sellatro.cry;

public class CryWrapperException extends RuntimeException {
    public CryWrapperException(String message) {
        super(message);
    }

    public CryWrapperException(Throwable cause) {
        super(cause);
    }
}
