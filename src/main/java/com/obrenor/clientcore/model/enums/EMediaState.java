/*
 * Turns the strings "true" and "false" into an enabled or disabled media state.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum EMediaState {

    MEDIA_STATE_ENABLE("true"),
    MEDIA_STATE_DISABLE("false"),
    MEDIA_STATE_UNKNOWN("");

    private final String description;

    EMediaState(@NonNull final String description) {
        this.description = description;
    }

    /**
     * The comparison is case-sensitive, so "true" gives MEDIA_STATE_ENABLE but "TRUE" falls
     * through to MEDIA_STATE_UNKNOWN.
     */
    public static EMediaState getState(@NonNull final String state) {
        for(EMediaState e : values()) {
            if (e.description.equals(state)) {
                return e;
            }
        }
        return MEDIA_STATE_UNKNOWN;
    }
}
