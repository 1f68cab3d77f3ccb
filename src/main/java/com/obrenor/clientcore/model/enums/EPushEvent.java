/*
 * Classifies a push event string: any non-empty suffix after "custom:" marks a custom message, and
 * otherwise the whole string must equal one of the ids, ignoring case.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

public enum EPushEvent {

    INCOMING_TEXT_MESSAGE("text"),
    INCOMING_IMAGE_MESSAGE("image"),
    INCOMING_MESSAGE("message"),
    MEMBER_INVITED("member:invited"),
    CUSTOM_MESSAGE("custom:"),
    UNKNOWN("");

    private final String pushEvent;
    private final static String TAG = EPushEvent.class.getName();

    EPushEvent(@NonNull final String pushEvent) {
        this.pushEvent = pushEvent;
    }

    public static EPushEvent getPushEvent(@NonNull final String pushEvent) {
        // The prefix test is case-sensitive and needs at least one character after the prefix:
        // "custom:promo" gives CUSTOM_MESSAGE here, while "CUSTOM:promo" skips this branch and
        // ends as UNKNOWN.
        if (pushEvent.startsWith(CUSTOM_MESSAGE.getPushEvent()) &&
                pushEvent.length() > CUSTOM_MESSAGE.getPushEvent().length()) {
            return CUSTOM_MESSAGE;
        } else {
            // A bare "custom:" fails the length test but still reaches CUSTOM_MESSAGE through this
            // equality loop.
            for (EPushEvent e : values()) {
                if (e.getPushEvent().equalsIgnoreCase(pushEvent)) {
                    return e;
                }
            }
        }
        // Reached only when neither branch has returned.
        Log.w(TAG, "EPushEvent:getPushEvent() unknown pushEvent:" + pushEvent);
        return UNKNOWN;
    }

    @NonNull
    private String getPushEvent() {
        return this.pushEvent;
    }

}
