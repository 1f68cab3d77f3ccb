/*
 * Typing indicator on and off states.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum ETypingState {

    ON("ON"),
    OFF("OFF"),
    UNKNOWN("");

    private final String id;

    ETypingState(@NonNull final String id) {
        this.id = id;
    }

    /**
     * Matches ignoring case, so "on" gives ON; a null id throws NullPointerException, because
     * equalsIgnoreCase is called on it.
     */
    public static ETypingState getState(String id) {
        for(ETypingState e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public String getId() {
        return this.id;
    }
}
