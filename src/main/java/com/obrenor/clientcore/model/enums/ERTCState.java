/*
 * Maps "rtc:"-prefixed call control event names onto states.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum ERTCState {

    ANSWER("rtc:answer"),
    ANSWERED("rtc:answered"),
    HANGUP("rtc:hangup"),
    TRANSFER("rtc:transfer"),
    STATUS("rtc:status"),
    UNKNOWN("");

    private final String id;

    ERTCState(@NonNull final String id) {
        this.id = id;
    }

    /**
     * Compares the whole id ignoring case: "RTC:HANGUP" gives HANGUP, but "hangup" without the
     * prefix gives UNKNOWN.
     */
    @NonNull
    public static ERTCState getState(@NonNull final String id) {
        for(ERTCState e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        return UNKNOWN;
    }

    @NonNull
    public String getId() {
        return this.id;
    }
}
