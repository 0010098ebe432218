/*
 * Static publish–subscribe hub for LockEvent. Listeners are registered per event in a set. Firing
 * an event starts a new thread that calls every listener of that event, so listeners never run on
 * the firing thread. An event's set is dropped once its last listener is removed.
 */
package de.sellatro.cry;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    /**
     * An EnumMap keyed by LockEvent, wrapped so that individual map calls are synchronized; each
     * value is a concurrent set of LockListener.
     */
    static final Map listeners = Collections.synchronizedMap(new EnumMap(LockEvent.class));

    public static void addListener(final LockEvent event, final LockListener listener) {
        if (!listeners.containsKey(event)) {
            // A set that may change while a dispatcher thread walks it.
            listeners.put(event, ConcurrentHashMap.newKeySet());
        }
        // Only one listener per concrete class is kept per event: adding a new instance replaces
        // any earlier instance of the same class.
        removeSameTypeListeners(event, listener);
        ((Set) listeners.get(event)).add(listener);
    }

    public static void removeListener(final LockEvent event, final LockListener listener) {
        if (listeners.containsKey(event)) {
            ((Set) listeners.get(event)).remove(listener);
            // The empty set is removed, so fireEvent starts no thread for an event with no
            // listeners.
            if (((Set) listeners.get(event)).isEmpty()) {
                listeners.remove(event);
            }
        }
    }


    public static void removeListenerFromAll(final LockListener listener) {
        LockEvent[] values;
        // Removes the listener from every LockEvent, including events it was never registered for.
        for (int length = (values = LockEvent.values()).length, i = 0; i < length; ++i) {
            removeListener(values[i], listener);
        }
    }


    public static void fireEvent(final LockEvent event, final Object... args) {
        if (listeners.containsKey(event)) {
            // Each fire gets its own thread, so two fires may run concurrently and in any order.
            new Thread(new EventDispatcher(event, args)).start();
        }
    }

    private static void removeSameTypeListeners(final LockEvent event, final LockListener listener) {
        for (final Iterator<LockListener> it = ((Set<LockListener>) listeners.get(event)).iterator(); it.hasNext();) {
            // Classes are compared exactly, so a subclass instance does not replace its
            // superclass.
            if (it.next().getClass().equals(listener.getClass())) {
                it.remove();
            }
        }
    }
}
