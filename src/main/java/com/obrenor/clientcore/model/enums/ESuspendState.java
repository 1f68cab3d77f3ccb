/*
 * Maps audio mute event strings to suspend states and reduces any id to the shared
 * EMediaActionState.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum ESuspendState {

    ON("audio:mute:on"),
    OFF("audio:mute:off"),
    UNKNOWN("");

    private final String id;

    ESuspendState(@NonNull final String id) {
        this.id = id;
    }

    /**
     * Matches the full id ignoring case, so "AUDIO:MUTE:ON" gives ON.
     */
    public static ESuspendState getState(@NonNull final String id) {
        for(ESuspendState e : values()) {
            if (id.equalsIgnoreCase(e.getId()))
                return e;
        }
        return UNKNOWN;
    }

    @NonNull
    public static EMediaActionState toEMediaActionState(@NonNull final String id) {
        // Substring test with "on" checked first: "audio:mute:off" holds no "on" and gives OFF,
        // while any string lacking both gives UNKNOWN.
        if (id.contains("on")) {
            return EMediaActionState.ON;
        } else if (id.contains("off")) {
            return EMediaActionState.OFF;
        } else {
            return EMediaActionState.UNKNOWN;
        }
    }

    @NonNull
    public String getId() {
        return this.id;
    }
}
