/*
 * Lists the statuses a member can have in a call. fromString maps names to values, and EndStatuses
 * names the final ones.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

import java.util.Arrays;
import java.util.List;

/**
 * The current status of the member with reference to a call.
 */
public enum  NexmoCallMemberStatus {
    UNINITIALIZED,
    RINGING,
    ANSWERED,
    CANCELLED,
    STARTED,
    COMPLETED,
    FAILED,
    BUSY,
    TIMEOUT,
    REJECTED,
    UNKNOWN;

    /**
     * Matches without regard to case and falls back to UNKNOWN: "answered" gives ANSWERED, while
     * "ringing2" or null gives UNKNOWN.
     */
    public static NexmoCallMemberStatus fromString(@NonNull final String id) {
        Log.d("NexmoCallMemberStatus", "NexmoCallMemberStatus id:" + id);
        for (NexmoCallMemberStatus state : NexmoCallMemberStatus.values()) {
            if (state.name().equalsIgnoreCase(id)) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * Builds a new fixed-size list on each call, so adding to or removing from it throws
     * UnsupportedOperationException.
     */
    public static List<NexmoCallMemberStatus> EndStatuses() {
        return Arrays.asList(CANCELLED, COMPLETED, FAILED, BUSY, TIMEOUT, REJECTED);
    }


}
