package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaActionEventType;

/**
 * Possible types of media actions.
 */
public enum NexmoMediaActionType {
    SUSPEND,
    EARMUFF,
    UNKNOWN;

    /**
     * Helps to convert a string to {@link NexmoMediaActionType}
     * @param id id or name of the state
     * @return {@link NexmoMediaActionType} based on the id, or null if none matches
     */
    public static NexmoMediaActionType fromString(@NonNull final String id) {
        // Matching ignores case, so "earmuff" gives EARMUFF. Unlike NexmoMediaActionState, no
        // match returns null, so callers must check for it.
        for (NexmoMediaActionType type : NexmoMediaActionType.values()) {
            if (id.equalsIgnoreCase(type.name())) {
                return type;
            }
        }

        return null;
    }

    /**
     * Helps to convert a {@link EMediaActionEventType} to {@link NexmoMediaActionType}
     * @param type CORE SDK MediaActionType
     * @return {@link NexmoMediaActionType} based on {@link EMediaActionEventType}
     */
    public static NexmoMediaActionType fromCoreType(EMediaActionEventType type) {
        // A null type throws NullPointerException in the switch. Core values other than SUSPEND
        // and EARMUFF map to UNKNOWN.
        switch (type) {
            case SUSPEND:
                return SUSPEND;
            case EARMUFF:
                return EARMUFF;
            default:
                return UNKNOWN;
        }
    }
}
