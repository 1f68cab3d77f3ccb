/*
 * Common on/off state that both EEarmuffState and ESuspendState convert their ids into.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum EMediaActionState {

    ON("on"),
    OFF("off"),
    UNKNOWN("");

    private final String id;

    EMediaActionState(@NonNull final String id) {
        this.id = id;
    }

    /**
     * Matches the whole string ignoring case, so "ON" gives ON but "audio:mute:on" gives UNKNOWN.
     */
    public static EMediaActionState getState(@NonNull final String id) {
        for(EMediaActionState e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        return UNKNOWN;
    }

    private String getId() {
        return this.id;
    }
}
