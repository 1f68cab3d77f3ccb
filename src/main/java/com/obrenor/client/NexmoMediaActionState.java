package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaActionState;

/**
 * On/Off state of a media action.
 */
public enum NexmoMediaActionState {
    ON,
    OFF,
    UNKNOWN;

    /**
     * Helps to convert a string to {@link NexmoMediaActionState}
     * @param id id or name of the state
     * @return {@link NexmoMediaActionState} based on the id
     */
    public static NexmoMediaActionState fromString(@NonNull final String id) {
        // Matching ignores case, so "on" gives ON. No match gives UNKNOWN, never null.
        for (NexmoMediaActionState state : NexmoMediaActionState.values()) {
            if (id.equalsIgnoreCase(state.name())) {
                return state;
            }
        }

        return UNKNOWN;
    }

    public static NexmoMediaActionState fromCoreState(EMediaActionState state) {
        // A null state throws NullPointerException in the switch. Core values other than ON and
        // OFF map to UNKNOWN.
        switch (state) {
            case ON:
                return ON;
            case OFF:
                return OFF;
            default:
                return UNKNOWN;
        }
    }
}
