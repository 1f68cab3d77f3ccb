package com.obrenor.clientcore.network.socket.network_listener;

/**
 * Receives the socket's connection state changes with the raw socket.io event arguments.
 */
public interface INetworkListener {
    void onNetworkStateChange(ENetworkState state, Object[] args);
}
