/*
 * Runs one fired event on its own thread. It looks up the event's listener set when it runs, not
 * when the event was fired. It then calls each listener in turn with the same arguments.
 */
package de.sellatro.cry;

import java.util.Set;

final class EventDispatcher implements Runnable {
    final LockEvent event;
    final Object[] args;

    EventDispatcher(final LockEvent event, final Object[] args) {
        this.event = event;
        this.args = args;
    }

    @Override
    public void run() {
        // The last listener may have been removed since the event was fired.
        final Set<LockListener> listeners = (Set<LockListener>) EventBus.listeners.get(this.event);
        if (listeners != null) {
            // The concurrent set can be walked while listeners are added or removed during the
            // loop.
            for (final LockListener listener : listeners) {
                listener.onEvent(this.event, this.args);
            }
        }
    }
}
