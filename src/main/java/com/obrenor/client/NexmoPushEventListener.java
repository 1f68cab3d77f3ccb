package com.obrenor.client;

import com.obrenor.client.request_listener.NexmoApiError;

/**
 * Listener to be notified when incoming push events are received.
 */
public interface NexmoPushEventListener {
    /**
     * Callback to be notified about an incoming call push event.
     *
     * @param call Call object created with data included in the push event received.
     */
    void onIncomingCall(NexmoCall call);

    /**
     * Callback to be notified about a new push event
     * @param event Event object created with data included in the push event received.
     */
    void onNewEvent(NexmoEvent event);

    /**
     * Error callback.
     * @param error Error object explaining the error.
     */
    void onError(NexmoApiError error);
}
