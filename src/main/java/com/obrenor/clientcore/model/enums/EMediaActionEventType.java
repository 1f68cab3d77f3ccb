/*
 * Resolves a media action event name, "SUSPEND" or "EARMUFF" in any case, to its constant, or to
 * UNKNOWN with a logged warning.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

public enum EMediaActionEventType {

    SUSPEND("SUSPEND"),
    EARMUFF("EARMUFF"),
    UNKNOWN("");

    private final String id;

    EMediaActionEventType(@NonNull final String id) {
        this.id = id;
    }

    /**
     * "earmuff" returns EARMUFF; the id must not be null, as equalsIgnoreCase is called on it.
     */
    public static EMediaActionEventType getType(@NonNull final String id) {
        for(EMediaActionEventType e : values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        Log.w("EMediaActionEventType", "Unknown EMediaActionEventType " + id);
        return UNKNOWN;
    }

    @NonNull
    private String getId() {
        return this.id;
    }
}
