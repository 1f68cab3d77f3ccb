/*
 * Describes an RTC transfer: besides the common event data, it records the conversation and member
 * before and after the transfer, plus a leg id. All of these are set once and exposed through
 * plain getters.
 */
package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RtcTransferEvent extends RtcEvent {

    @NonNull
    private final String newConversationId;
    @NonNull
    private final String newMemberId;
    @NonNull
    private final String previousConversationId;
    @NonNull
    private final String previousMemberId;

    private final String legId;

    /**
     * The argument order is previous conversation, previous member, leg id, then new conversation
     * and new member, which differs from the field order. Because all five are Strings, passing
     * them in the wrong positions compiles and silently swaps the two ends of the transfer.
     */
    public RtcTransferEvent(@NonNull Integer sequenceId,
                            @Nullable String fromMemberId,
                            @NonNull String conversationId,
                            @NonNull String timestamp,
                            @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                            @NonNull String previousConversationId,
                            @NonNull String previousMemberId,
                            @NonNull String legId,
                            @NonNull String newConversationId,
                            @NonNull String newMemberId) {
        super(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.newConversationId = newConversationId;
        this.newMemberId = newMemberId;
        this.previousConversationId = previousConversationId;
        this.previousMemberId = previousMemberId;
        this.legId = legId;
    }

    public String getNewConversationId() {
        return newConversationId;
    }

    public String getNewMemberId() {
        return newMemberId;
    }

    public String getPreviousConversationId() {
        return previousConversationId;
    }

    public String getPreviousMemberId() {
        return previousMemberId;
    }

    public String getLegId() {
        return legId;
    }
}
