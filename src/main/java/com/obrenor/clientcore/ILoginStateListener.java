/*
 * Core-level login callbacks together with the connection status and reason enums they carry.
 * eConnectionStatusReason turns raw server error strings into a reason: getState checks the
 * exception cause for a certificate pinning failure first, then matches the error text against
 * each reason's string set. NexmoConnectionListener later maps these core values to its public
 * enums, with PUBLIC_KEY_ERROR becoming SSL_PINNING_ERROR.
 */
package com.obrenor.clientcore;

import com.obrenor.client.NexmoUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementations receive connection changes as a status plus the reason resolved by getState, and
 * separately receive user updates.
 */
public interface ILoginStateListener {
    enum eConnectionStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * SDK internal reason for onConnectionStatusChange triggered.
     */
    enum eConnectionStatusReason {
        /**
         * Nexmo connection established successfully.
         */
        LOGIN(new HashSet<>(Collections.singletonList("session:success"))),
        /**
         * Nexmo connection ended successfully.
         */
        LOGOUT(new HashSet<>(Collections.singletonList("session:logged-out"))),
        /**
         * token refresh has succeeded.
         */
        TOKEN_REFRESHED(new HashSet<>(Collections.singletonList("session:update-token:success"))),
        /**
         * token provided is invalid.
         */
        TOKEN_INVALID(new HashSet<>(Collections.singletonList("system:error:invalid-token"))),
        /**
         * token provided is expired.
         */
        TOKEN_EXPIRED(new HashSet<>(Arrays.asList("system:error:expired-token", "session:error:expired-token","io server disconnect"))),
        /**
         * forcefully terminated
         */
        TERMINATED(new HashSet<>(Collections.singletonList("session:terminated"))),
        /**
         * session is invalid.
         */
        SESSION_INVALID(new HashSet<>(Arrays.asList("session:invalid", "session:error:invalid"))),
        /**
         * general session error.
         */
        SESSION_ERROR(new HashSet<>(Collections.singletonList("session:error"))),
        /**
         * you have reached the maximum number of concurrent sessions.
         */
        MAX_SESSIONS(new HashSet<>(Collections.singletonList("session:error:max-open-sessions"))),
        /**
         * network error
         */
        NETWORK_ERROR(new HashSet<>(Collections.singletonList("transport error"))),

        /**
         * An empty set means no error string can select this value; getState returns it only
         * through the pinning-failure check on the cause.
         */
        PUBLIC_KEY_ERROR(new HashSet<>()),

        /**
         * Also has an empty set, so getState reaches it only as the fallback when no string
         * matches.
         */
        UNKNOWN(new HashSet<>());

        /**
         * Server error strings that select this reason; across the declared values no string
         * appears in two sets, so the loop order does not change which value matches.
         */
        private final Set<String> error;

       private eConnectionStatusReason(Set<String> error) {
            this.error = error;
        }

        /**
         * Example: getState("SESSION:ERROR", null) skips the cause check, then equalsIgnoreCase
         * matches "session:error" and returns SESSION_ERROR; getState("io server disconnect", "x")
         * returns TOKEN_EXPIRED; an unlisted string returns UNKNOWN.
         */
        public static eConnectionStatusReason getState(final String error, final String cause) {
            // The cause check runs before any string matching, so a pinning failure wins whatever
            // error text comes with it; a null cause simply skips it.
            if (cause != null && cause.startsWith("javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure")) {
                return PUBLIC_KEY_ERROR;
            }
            for (eConnectionStatusReason state : eConnectionStatusReason.values()) {
                for (final String er : state.getError()) {
                    // error is dereferenced here, so a null error throws NullPointerException
                    // unless the pinning check already returned.
                    if (error.equalsIgnoreCase(er)) {
                        return state;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * Returns the set itself, not a copy, and is visible only within the package.
         */
        Set<String> getError() {
           return error;
        }
    }

    void onConnectionStatusChange(eConnectionStatus status,
                                  eConnectionStatusReason reason);

    /**
     * Delivers the user together with a token string.
     */
    void onUserUpdate(NexmoUser user, String token);
}
