package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMemberState;

/**
 * States of a conversation member.
 */
public enum NexmoMemberState {
    /**
     * The member has joined the conversation.
     */
    JOINED,

    /**
     * The member has been invited to the conversation, but has not joined.
     */
    INVITED,

    /**
     * The member has left the conversation.
     */
    LEFT,

    /**
     * The member is in an unknown state, used for core states that have no matching state here.
     */
    UNKNOWN;

    /**
     * Attempts to convert string representation of state to enum, will return null for invalid strings.
     */
    public static NexmoMemberState fromString(@NonNull final String id) {
        // Matching ignores case, so "joined" and "JOINED" both give JOINED. A null id throws
        // NullPointerException rather than returning null.
        for (NexmoMemberState state : values()) {
            if (id.equalsIgnoreCase(state.name())) {
                return state;
            }
        }

        return null;
    }

    /**
     * Any core state other than INVITED, JOINED or LEFT maps to UNKNOWN, so a core state with no
     * match here never throws.
     */
    static NexmoMemberState fromCoreMemberState(@NonNull final EMemberState state) {
        switch (state) {
            case INVITED: return NexmoMemberState.INVITED;
            case JOINED: return NexmoMemberState.JOINED;
            case LEFT: return  NexmoMemberState.LEFT;
            default: return NexmoMemberState.UNKNOWN;
        }
    }
}
