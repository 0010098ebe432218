/*
 * The two event kinds that EventBus dispatches and keys its listener sets by.
 */
package de.sellatro.cry;

public enum LockEvent {
    LOCK,
    UNLOCK
}
