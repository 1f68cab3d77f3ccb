package com.obrenor.clientcore.network.socket;

import com.obrenor.clientcore.network.socket.event_listener.IEventsListener;
import com.obrenor.clientcore.network.socket.network_listener.INetworkListener;

/**
 * Receives both the socket's packets and its connection state changes.
 */
public interface ISocketReceiver extends IEventsListener, INetworkListener {
}
