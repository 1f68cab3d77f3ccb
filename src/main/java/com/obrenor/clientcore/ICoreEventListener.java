package com.obrenor.clientcore;

/**
 * Receives one kind of core event, as parsed by its event processor.
 */
public interface ICoreEventListener<T> {

    void onEvent(final T event);
}
