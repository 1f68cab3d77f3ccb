package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Defines how a connection is made
 */
@Deprecated
public enum NexmoCallHandler {
    /**
     * Handled within the app
     */
    IN_APP,

    /**
     * Handled by the server
     */
    SERVER,

    /**
     * Used when the current value is unknown to the SDK
     */
    UNKNOWN;


    /**
     * Converts a string to a {@link NexmoCallHandler} object, ignoring case.
     *
     * @param id as string
     * @return NexmoCallHandler, or null if no value matches
     */
    public static NexmoCallHandler fromString(@NonNull final String id) {
        // Matches names ignoring case. id must be non-null. Unlike
        // NexmoCallMemberStatus.fromString, no match gives null rather than UNKNOWN.
        for (NexmoCallHandler state : NexmoCallHandler.values()) {
            if (id.equalsIgnoreCase(state.name())) {
                return state;
            }
        }
        return null;
    }

}
