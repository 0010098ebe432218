/*
 * Callback that EventBus invokes on a separate thread for each fired LockEvent.
 */
package de.sellatro.cry;

public interface LockListener {
    void onEvent(LockEvent event, Object... args);
}
