package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Event raised when a leg is transferred for the current member
 */
public class NexmoLegTransferEvent extends NexmoEvent {
    private static final String TAG = NexmoLegTransferEvent.class.getSimpleName();

    public static final Creator<NexmoLegTransferEvent> CREATOR = new Creator<NexmoLegTransferEvent>() {
        @Override
        public NexmoLegTransferEvent createFromParcel(Parcel in) {
            return new NexmoLegTransferEvent(in);
        }

        @Override
        public NexmoLegTransferEvent[] newArray(int size) {
            return new NexmoLegTransferEvent[size];
        }
    };

    /**
     * Holds both sides of a transfer: the new conversation and member, and the previous ones.
     */
    private String conversationId;

    private String memberId;

    private String previousConversationId;

    private String previousMemberId;

    private String legId;

    private String timestamp;

    NexmoLegTransferEvent(@NonNull int id,
                          @NonNull String timestamp,
                          @NonNull String fromMemberId,
                          @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                          @Nullable NexmoConversation conversation,
                          @NonNull String conversationId,
                          @NonNull String memberId,
                          @NonNull String previousConversationId,
                          @NonNull String previousMemberId,
                          @NonNull String legId) {

        super(NexmoEventType.LEG_TRANSFER, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);

        this.conversationId = conversationId;
        this.memberId = memberId;
        this.previousConversationId = previousConversationId;
        this.previousMemberId = previousMemberId;
        this.legId = legId;
        // The timestamp is kept here as well as in the superclass, so toString prints it next to
        // the transfer fields.
        this.timestamp = timestamp;
    }

    private NexmoLegTransferEvent(Parcel in) {
        // Six strings follow the superclass state in fixed order: conversation, member, previous
        // conversation, previous member, leg, timestamp.
        super(in);
        conversationId = in.readString();
        memberId = in.readString();
        previousConversationId = in.readString();
        previousMemberId = in.readString();
        legId = in.readString();
        timestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(conversationId);
        dest.writeString(memberId);
        dest.writeString(previousConversationId);
        dest.writeString(previousMemberId);
        dest.writeString(legId);
        dest.writeString(timestamp);
    }

    @Override
    public String toString() {
        return TAG + "{" +
                super.toString() +
                '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", previousConversationId='" + previousConversationId + '\'' +
                ", previousMemberId='" + previousMemberId + '\'' +
                ", legId='" + legId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }

    /**
     * Returns current conversationId in which leg is transferred to.
     *
     * @return {@link String} conversationId.
     */
    public String getNewConversationId() {
        // The conversationId field holds the conversation the leg moved to, hence the "New" in the
        // getter name.
        return conversationId;
    }

    /**
     * Returns current member id of the redirect leg.
     *
     * @return {@link String} current member id.
     */
    public String getNewMemberId() {
        // The memberId field holds the member after the transfer.
        return memberId;
    }

    /**
     * Returns previous conversationId in which leg is transferred from.
     *
     * @return {@link String} previous conversationId.
     */
    public String getPreviousConversationId() {
        return previousConversationId;
    }

    /**
     * Returns previous member id of the redirect leg.
     *
     * @return {@link String} previous member id.
     */
    public String getPreviousMemberId() {
        return previousMemberId;
    }

    /**
     * Returns the id of the transferred leg.
     *
     * @return {@link String} legId.
     */
    public String getLegId() {
        return legId;
    }
}
