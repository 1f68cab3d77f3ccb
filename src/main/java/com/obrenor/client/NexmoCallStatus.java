package com.obrenor.client;

import android.support.annotation.NonNull;

/**
 * Statuses the app : :listener would have to {@link NexmoCall#answer(String, NexmoRequestListener)}
 * or {@link NexmoCall#reject(NexmoRequestListener)} an incoming NexmoCall in NexmoStatus #CALLING or {@link NexmoCall#hangup(NexmoRequestListener)} a call during it's lifecycle.
 */
public enum NexmoCallStatus {
    /**
     * When a incoming NexmoCall is initialized this member should be UNINITIALIZED, but once the user is updated on that
     * an incoming call has arrived this member will be CALLING.
     */
    UNINITIALIZED,
    /**
     * This status indicates that someone is attempting to initiate a call with (calling) this user.
     */
    CALLING,
    /**
     * This status indicates that this call has been answered by this user.
     */
    ANSWERED,
    /**
     * This status indicates that this user has canceled a call with someone else.
     */
    CANCELED,
    /**
     * This status indicates that this has been started and there's audio sending being sent and received.
     */
    STARTED,
    /**
     * This status indicates that this call has been completed and that there aren't any more media streams being
     * sent/streamed.
     */
    COMPLETED,
    /**
     * This status indicates that the call has failed and that the this user SHOULD NOT wait for someone to answer it.
     */
    FAILED,
    /**
     * This status indicates an error in the call status.
     */
    UNKNOWN;

    /**
     * Will return a NexmoCallStatus member based on a {@link String} status member value. This is useful as the statuses are Strings that are being sent by the SDK or backend.
     *
     * @param status A String that represents the status.
     *
     * @return return the status {@link NexmoCallStatus}(CALLING, ANSWERED, CANCELED and so on) or null if the value sent wasn't found.
     */
    public static NexmoCallStatus fromString(@NonNull String status) {
        // Matching ignores case, so "answered", "Answered" and "ANSWERED" all give ANSWERED.
        for (NexmoCallStatus statusEnum : NexmoCallStatus.values()) {
            if (status.equalsIgnoreCase(statusEnum.name())) {
                return statusEnum;
            }
        }
        // A string that names no member returns null, not UNKNOWN, so callers must check for null
        // before switching on the result.
        return null;
    }
}
