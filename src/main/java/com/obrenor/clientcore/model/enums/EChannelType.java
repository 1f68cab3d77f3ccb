package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

/**
 * Application -  Mobile App
 * Phone -        Telephone number
 * SIP -          SIP call
 * WebSocket -    WebSocket connection to the SDK
 * VBC -          Telephone number which has been mapped to one of the above by the Virtual Business Connection
 */
public enum EChannelType {

    APP("app"),
    PHONE("phone"),
    SIP("sip"),
    WEBSOCKET("websocket"),
    VBC("vbc"),
    SMS("sms"),
    MMS("mms"),
    WHATSAPP("whatsapp"),
    VIBER("viber"),
    MESSENGER("messenger"),
    UNKNOWN("unknown");

    private final String id;

    private final static String TAG = EChannelType.class.getName();

    EChannelType(@NonNull final String id) {
        this.id = id;
    }

    /**
     * Case-insensitive lookup by wire id. A null id matches nothing, since equalsIgnoreCase
     * returns false for null, so it is logged and mapped to UNKNOWN.
     */
    public static EChannelType getState(String id) {
        for(EChannelType e : values()) {
            if (e.getId().equalsIgnoreCase(id)) {
                return e;
            }
        }
        Log.w(TAG, "Unknown EChannelType " + id);
        return UNKNOWN;
    }

    public String getId() {
        return this.id;
    }
}
