package com.obrenor.client;

import com.obrenor.clientcore.ICoreEventListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One core event type of NexmoCoreEventsListenersManager: the single core listener it registers,
 * which hands each event to onEvent, and the set of client listeners onEvent forwards to.
 * The set may be changed while an event is being forwarded (a listener can create a conversation
 * that adds its own listeners); the forwarding loop then goes on over the set as it was.
 */
abstract class NexmoCoreEventListenersHandler<L, E> {
    final Set<L> coreEventListenerSet = new CopyOnWriteArraySet<>();

    final ICoreEventListener<E> coreEventListener = new ICoreEventListener<E>() {
        @Override
        public void onEvent(E event) {
            NexmoCoreEventListenersHandler.this.onEvent(event);
        }
    };

    abstract void onEvent(E coreEvent);

    void addCoreEventListener(L listener) {
        coreEventListenerSet.add(listener);
    }

    void removeCoreEventListener(L listener) {
        coreEventListenerSet.remove(listener);
    }

    void clear() {
        coreEventListenerSet.clear();
    }
}
