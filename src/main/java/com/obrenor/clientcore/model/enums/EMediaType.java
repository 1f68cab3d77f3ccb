/*
 * Pairs media kinds with the integer ids 0, 1 and 2.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum EMediaType {

    NONE(0),
    AUDIO(1),
    VIDEO(2);

    private final int id;

    EMediaType(@NonNull final int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Instance method with package access that scans for an equal id, so 2 gives VIDEO and 5 gives
     * NONE.
     */
    EMediaType getMediaType(@NonNull final int id) {
        for(EMediaType e : values()) {
            if (e.id == id)
                return e;
        }

        return NONE;
    }
}
