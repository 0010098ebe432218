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
        for (final LockListener listener : (Set<LockListener>) EventBus.listeners.get(this.event)) {
            listener.onEvent(this.event, this.args);
        }
    }
}
