/*
 * Event of type MEDIA_ACTION that records which media action applied to a member and whether that
 * action is on or off. It travels as a Parcelable: the base event fields go first, then the two
 * enums as ordinals, state before type, and the Parcel constructor reads them back in that order.
 * Equality and hashing extend the base event's with both enums.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Event raised when action is performed on media of a member in a conversation.
 * E.g. Mute, Earmuff
 */
public class NexmoMediaActionEvent extends NexmoEvent {
    private static final String TAG = NexmoMediaActionEvent.class.getSimpleName();

    public static final Parcelable.Creator<NexmoMediaActionEvent> CREATOR = new Parcelable.Creator<NexmoMediaActionEvent>() {
        @Override
        public NexmoMediaActionEvent createFromParcel(Parcel in) {
            return new NexmoMediaActionEvent(in);
        }

        @Override
        public NexmoMediaActionEvent[] newArray(int size) {
            return new NexmoMediaActionEvent[size];
        }
    };

    /**
     * Both enums are parcelled by ordinal, so reordering the constants of either enum changes what
     * a parcel written before the change decodes to.
     */
    private final NexmoMediaActionType mediaType;

    private final NexmoMediaActionState mediaState;

    NexmoMediaActionEvent(int id,
                          @NonNull String timestamp,
                          @NonNull String fromMemberId,
                          @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                          @NonNull NexmoMediaActionType mediaType,
                          @NonNull NexmoMediaActionState mediaState,
                          @Nullable NexmoConversation conversation) {

        super(NexmoEventType.MEDIA_ACTION, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.mediaType = mediaType;
        this.mediaState = mediaState;
    }

    /**
     * Reads state before type, as writeToParcel writes them; each int indexes values(), so state
     * OFF, written as 1, reads back as values()[1], which is OFF.
     */
    private NexmoMediaActionEvent(Parcel in) {
        super(in);
        mediaState = NexmoMediaActionState.values()[in.readInt()];
        mediaType = NexmoMediaActionType.values()[in.readInt()];
    }

    @Override
    public String toString() {
        return TAG + "{" +
                super.toString() +
                '\'' +
                ", mediaState='" + mediaState + '\'' +
                ", mediaType='" + mediaType + '\'' +
                '}';
    }

    /**
     * Comparing getClass keeps subclasses unequal; once the base fields match, both state and type
     * must match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NexmoMediaActionEvent that = (NexmoMediaActionEvent) o;

        if (mediaState != that.mediaState) return false;
        return mediaType == that.mediaType;

    }

    /**
     * Mixes state and then type into the base hash, the same fields equals compares.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mediaState.hashCode();
        result = 31 * result + mediaType.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ordinals follow the base fields, state first; swapping these two writes without changing the
     * constructor would mix up the two enums.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mediaState.ordinal());
        dest.writeInt(mediaType.ordinal());
    }

    /**
     * Get the {@link NexmoMediaActionType} of the event.
     *
     * @return {@link NexmoMediaActionType} media action type
     */
    public NexmoMediaActionType getMediaActionType() {
        return mediaType;
    }

    /**
     * Get the current {@link NexmoMediaActionState} of the event.
     *
     * @return {@link NexmoMediaActionState} media action state
     */
    public NexmoMediaActionState getMediaActionState() {
        return mediaState;
    }
}
