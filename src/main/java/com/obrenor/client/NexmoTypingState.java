package com.obrenor.client;

import androidx.annotation.Nullable;

/**
 * Member typing indicator state.
 */
public enum NexmoTypingState {
    /**
     * Typing indicator on
     */
    ON,

    /**
     * Typing indicator off
     */
    OFF,

    /**
     * Unknown / Invalid typing indicator value
     */
    UNKNOWN;

    /**
     * Case-insensitive match on the constant name; null or any unmatched string gives UNKNOWN,
     * never null.
     */
    public static NexmoTypingState fromString(@Nullable final String id) {
        for (NexmoTypingState nexmoTypingState: NexmoTypingState.values()) {
            if(nexmoTypingState.name().equalsIgnoreCase(id)) {
                return nexmoTypingState;
            }
        }
        return UNKNOWN;
    }

}
