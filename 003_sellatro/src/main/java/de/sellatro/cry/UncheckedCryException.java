/*
 * Unchecked exception with no message or cause of its own.
 */
package de.sellatro.cry;

public class UncheckedCryException extends RuntimeException {
}
