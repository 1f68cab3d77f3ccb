package com.obrenor.client.request_listener;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ILoginStateListener;

public interface NexmoConnectionListener {
    enum ConnectionStatus {
        /**Client is disconnected.**/
        DISCONNECTED,
        /**Client is connecting to Nexmo.**/
        CONNECTING,
        /**Client is connected to Nexmo.**/
        CONNECTED,
        /**Internal Error**/
        UNKNOWN;

        /**
         * Maps the core status to the public one. Any value without a case returns UNKNOWN, and a
         * null argument throws NullPointerException from the switch.
         */
        static public ConnectionStatus fromCoreConnectionStatus(ILoginStateListener.eConnectionStatus coreStatus) {
            switch (coreStatus) {
                case DISCONNECTED:
                    return DISCONNECTED;
                case CONNECTING:
                    return  CONNECTING;
                case CONNECTED:
                    return CONNECTED;
            }
            return UNKNOWN;
        }
    }

    enum ConnectionStatusReason {
        /**Client has logged in.**/
        LOGIN,
        /**Client has logged out.**/
        LOGOUT,
        /**Client token has been refreshed.**/
        TOKEN_REFRESHED,
        /**Client token is not valid.**/
        TOKEN_INVALID,
        /**Client token is expired.**/
        TOKEN_EXPIRED,
        /**Terminated.**/
        TERMINATED,
        /** Client session does not exist**/
        SESSION_INVALID,
        /**Client session error.**/
        SESSION_ERROR,
        /**Client has reached the max connections.**/
        MAX_SESSIONS,
        /**Client has a network error.**/
        NETWORK_ERROR,
        /**The sdk fail to connect because SSL pinning error**/
        SSL_PINNING_ERROR,
        /** Internal Error **/
        UNKNOWN;

        /**
         * Maps the core reason to the public one. Core UNKNOWN, and any core value without a case,
         * returns UNKNOWN. A null argument throws NullPointerException.
         */
        static public ConnectionStatusReason fromCoreConnectionStatusReason(ILoginStateListener.eConnectionStatusReason coreStatusReason){
            switch (coreStatusReason){
                case LOGIN:
                    return LOGIN;
                case LOGOUT:
                    return LOGOUT;
                case TOKEN_REFRESHED:
                    return TOKEN_REFRESHED;
                case TOKEN_INVALID:
                     return TOKEN_INVALID;
                case TOKEN_EXPIRED:
                    return TOKEN_EXPIRED;
                case TERMINATED:
                    return TERMINATED;
                case SESSION_INVALID:
                    return SESSION_INVALID;
                case SESSION_ERROR:
                    return SESSION_ERROR;
                case MAX_SESSIONS:
                    return MAX_SESSIONS;
                case NETWORK_ERROR:
                    return NETWORK_ERROR;
                // The core name differs here: PUBLIC_KEY_ERROR is exposed as SSL_PINNING_ERROR.
                case PUBLIC_KEY_ERROR:
                    return SSL_PINNING_ERROR;
            }
            return UNKNOWN;
        }
    }
    /**
     * Called when state of the connection between the client and Nexmo is changed.
     * @param status of connection change.
     * @param reason of state change.
     **/
    void onConnectionStatusChange(@NonNull final ConnectionStatus status, @NonNull final ConnectionStatusReason reason);
}
