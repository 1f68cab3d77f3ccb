package com.obrenor.clientcore.network.socket.event_listener;

import org.json.JSONArray;

/**
 * Receives each socket packet's data, [event name, payload].
 */
public interface IEventsListener {
    void onEvent(JSONArray data);
}
