/*
 * Pairs each message type's upper-case id with a lower-case description.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum EMessageType {

    TEXT("TEXT", "text"),
    IMAGE("IMAGE", "image"),
    ATTACHMENT("ATTACHMENT", "attachment"),
    MESSAGE("MESSAGE", "message"),
    /**
     * GENERAL is the one constant whose description differs from its lower-cased id.
     */
    GENERAL("GENERAL", "event"),
    UNKNOWN("","");

    private final String id;
    private final String description;

    EMessageType(@NonNull final String id, @NonNull final String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Lookup uses the id only, so "image" gives IMAGE while "event", GENERAL's description, gives
     * UNKNOWN.
     */
    public static EMessageType getState(@NonNull final String id) {
        for (EMessageType e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        return UNKNOWN;
    }

    private String getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }
}
