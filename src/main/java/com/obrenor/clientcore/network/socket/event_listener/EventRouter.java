/*
 * Adapts a socket emitter callback into a call on an events listener: the first argument is taken
 * as a Packet, and its data is passed on unchanged as a JSON array.
 */
package com.obrenor.clientcore.network.socket.event_listener;

import com.obrenor.utils.logger.Log;

import io.socket.emitter.Emitter;
import io.socket.parser.Packet;

import org.json.JSONArray;

public class EventRouter implements Emitter.Listener {
    private static final String TAG = EventRouter.class.getName();
    private final IEventsListener eventsListener;

    public EventRouter(IEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    @Override
    public void call(Object... args) {
        Log.d(TAG, "EventRouter:call() invoked. eventsListener: " + eventsListener);
        // This expects at least one argument, and it must be a Packet; otherwise the cast or the
        // index throws.
        Packet packet = (Packet) args[0];
        JSONArray data = (JSONArray) packet.data;
        eventsListener.onEvent(data);
    }
}
