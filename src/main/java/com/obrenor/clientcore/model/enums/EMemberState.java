/*
 * Pairs each member state with an upper-case id used for lookup and an event-style description.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum EMemberState {

    JOINED("JOINED","member:joined"),
    INVITED("INVITED","member:invited"),
    LEFT("LEFT","member:left"),
    UNKNOWN("","");

    private final String id;
    private final String description;

    EMemberState(@NonNull final String id, @NonNull final String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Matches only the id, ignoring case: "joined" gives JOINED, while the description
     * "member:joined" gives UNKNOWN.
     */
    public static EMemberState getState(@NonNull final String id) {
        for(EMemberState e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public String getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }
}
