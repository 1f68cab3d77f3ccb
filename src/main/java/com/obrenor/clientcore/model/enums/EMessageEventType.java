/*
 * Parses message event type names, such as "TEXT" or "LOCATION", into constants.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

public enum EMessageEventType {

    TEXT("TEXT"),
    TEXT_SEEN("TEXT_SEEN"),
    TEXT_DELIVERED("TEXT_DELIVERED"),
    IMAGE("IMAGE"),
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    FILE("FILE"),
    VCARD("VCARD"),
    TEMPLATE("TEMPLATE"),
    CUSTOM("CUSTOM"),
    LOCATION("LOCATION"),
    UNKNOWN("");

    private final String type;

    EMessageEventType(@NonNull final String type) {
        this.type = type;
    }

    /**
     * Scans values() ignoring case: "image" returns IMAGE, and an unmatched name is logged with a
     * warning before UNKNOWN is returned. The name must not be null, because equalsIgnoreCase is
     * called on it.
     */
    public static EMessageEventType getState(@NonNull final String type) {
        for(EMessageEventType e : values()) {
            if (type.equalsIgnoreCase(e.getType())) {
                return e;
            }
        }
        Log.w("EMessageEventType", "Unknown EMessageEventType " + type);
        return UNKNOWN;
    }

    private String getType() {
        return this.type;
    }
}
