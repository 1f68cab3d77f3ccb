/*
 * Parses event type names into constants ignoring case, and logs a warning and returns UNKNOWN
 * when nothing matches.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

public enum EEventType {

    CUSTOM("CUSTOM"),
    MEMBER("MEMBER"),
    MESSAGE("MESSAGE"),
    TYPING("TYPING"),
    MEDIA("MEDIA"),
    /**
     * The id holds a space, so "media action" matches this constant while "MEDIA_ACTION" does not.
     */
    MEDIA_ACTION("MEDIA ACTION"),
    RTC("RTC"),
    SIP("SIP"),
    DTMF("DTMF"),
    LEG_STATUS_UPDATE("LEG_STATUS_UPDATE"),
    MEMBER_MESSAGE_STATUS("MEMBER_MESSAGE_STATUS"),
    UNKNOWN("");

    private final String id;

    EEventType(@NonNull final String id) {
        this.id = id;
    }

    /**
     * Linear scan over values(): for example "rtc" returns RTC, while "foo" logs "Unknown
     * EEventType foo" and returns UNKNOWN.
     */
    public static EEventType getState(@NonNull final String id) {
        for (EEventType e : EEventType.values()) {
            if (id.equalsIgnoreCase(e.getId())) {
                return e;
            }
        }
        Log.w("EEventType", "Unknown EEventType " + id);
        return UNKNOWN;
    }

    private String getId() {
        return this.id;
    }
}
