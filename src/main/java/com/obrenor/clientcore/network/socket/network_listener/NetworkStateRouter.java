/*
 * Forwards a socket emitter callback to a network listener, together with a connection state fixed
 * at construction, so one instance is registered per state and the raw callback arguments are
 * passed along untouched.
 */
package com.obrenor.clientcore.network.socket.network_listener;

import com.obrenor.utils.logger.Log;

import io.socket.emitter.Emitter;

public class NetworkStateRouter implements Emitter.Listener {
    private static final String TAG = NetworkStateRouter.class.getName();

    private final INetworkListener networkListener;
    private final ENetworkState networkState;

    public NetworkStateRouter(ENetworkState networkState, INetworkListener networkListener) {
        this.networkState = networkState;
        this.networkListener = networkListener;
    }

    @Override
    final public void call(Object... args) {
        Log.d(TAG, "NetworkStateRouter: new state: " + networkState);
        networkListener.onNetworkStateChange(networkState, args);
    }
}
