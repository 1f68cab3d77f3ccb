package com.obrenor.clientcore.network.socket;

/**
 * Reconnection and timeout settings copied into the socket options on connect; when no config is
 * given, the client keeps its own defaults.
 */
public class SocketConfig {
    /**
     * Number of milliseconds before the first reconnection attempt
     */
    public int wsReconnectionDelay;

    /**
     * Maximum number of milliseconds between two reconnection attempt
     */
    public int wsReconnectionDelayMax;

    /**
     * Disconnects the socket if the connection is not established after this timeout (in milliseconds)
     */
    public int wsTimeout;

    /**
     * Apply a randomization factor to the timer between two reconnections
     */
    public double wsRandomizationFactor;
}
