/*
 * Maps earmuff event strings to states by matching whole ids, ignoring case, and reduces any id to
 * the shared EMediaActionState by a substring test.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum  EEarmuffState {

    ON("audio:earmuff:on"),
    OFF("audio:earmuff:off"),
    UNKNOWN("");

    private final String id;

    EEarmuffState(@NonNull final String id) {
        this.id = id;
    }

    /**
     * A null id throws NullPointerException, since equalsIgnoreCase is called on it; an id with no
     * match gives UNKNOWN.
     */
    public static EEarmuffState getState(String id) {
        for(EEarmuffState e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        return UNKNOWN;
    }

    @NonNull
    public static EMediaActionState toEMediaActionState(@NonNull final String id) {
        // "on" is tested before "off", so "audio:earmuff:on" gives ON and "audio:earmuff:off",
        // which holds no "on", gives OFF.
        if (id.contains("on")) {
            return EMediaActionState.ON;
        } else if (id.contains("off")) {
            return EMediaActionState.OFF;
        } else {
            return EMediaActionState.UNKNOWN;
        }
    }

    public String getId() {
        return this.id;
    }
}
