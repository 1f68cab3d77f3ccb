package com.obrenor.clientcore.network.socket.network_listener;

/**
 * Socket connection states, one per socket.io connection event SocketRouter listens to.
 */
public enum ENetworkState {
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    RECONNECTING,
    RECONNECTED,
    CONNECT_ERROR,
    CONNECT_TIMEOUT
}
