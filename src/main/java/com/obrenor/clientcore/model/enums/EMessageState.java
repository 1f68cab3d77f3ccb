/*
 * Message lifecycle states, each pairing an upper-case id with a description suffix; most suffixes
 * come from EMessageMarkers, so the two enums share one set of strings.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

public enum  EMessageState {

    CREATED("CREATED",""),
    /**
     * Reading EMessageMarkers.SEEN here initializes that enum first, so SEEN's description is
     * ":seen".
     */
    SEEN("SEEN",EMessageMarkers.SEEN.getValue()),
    DELIVERED("DELIVERED",EMessageMarkers.DELIVERED.getValue()),
    SUBMITTED("SUBMITTED",EMessageMarkers.SUBMITTED.getValue()),
    REJECTED("REJECTED",EMessageMarkers.REJECTED.getValue()),
    UNDELIVERABLE("UNDELIVERABLE",EMessageMarkers.UNDELIVERABLE.getValue()),
    /**
     * DELETED uses its own literal, because EMessageMarkers has no matching constant.
     */
    DELETED("DELETED",":delete"),
    UNKNOWN("","");

    private final String id;
    private final String description;

    EMessageState(@NonNull final String id, @NonNull final String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Matches on id ignoring case and logs ids that match nothing: for example "delivered" gives
     * DELIVERED, while a null id throws NullPointerException.
     */
    public static EMessageState getState(String id) {
        for(EMessageState e : EMessageState.values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        Log.w("EMessageState", "EMessageState.getState( ) unknown id:" + id);
        return UNKNOWN;
    }

    private String getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }
}
