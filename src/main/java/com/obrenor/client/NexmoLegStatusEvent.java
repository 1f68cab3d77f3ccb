/*
 * Event of type LEG_STATUS that carries the ordered history of a leg's states. It is built either
 * from a core LegStatusEvent or from its parts, and the last element of the array is treated as
 * the current state. It parcels the base event fields followed by the history array. Equality and
 * hashing add the history's contents to the base event's.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.member.Leg;

import java.util.Arrays;

/**
 * Event raised when a leg status event changes
 * Retrieve past Leg event object using {@link NexmoLegStatusEvent#getHistory()}
 * Retrieve latest Leg Event using {@link NexmoLegStatusEvent#getCurrent()}
 */
public class NexmoLegStatusEvent extends NexmoEvent {

    public static final Creator<NexmoLegStatusEvent> CREATOR = new Creator<NexmoLegStatusEvent>() {
        @Override
        public NexmoLegStatusEvent createFromParcel(Parcel in) {
            return new NexmoLegStatusEvent(in);
        }

        @Override
        public NexmoLegStatusEvent[] newArray(int size) {
            return new NexmoLegStatusEvent[size];
        }
    };

    /**
     * Ordered so that the last entry is the one getCurrent returns.
     */
    private final Leg[] history;

    NexmoLegStatusEvent(int id,
                        @NonNull String timestamp,
                        @NonNull String fromMemberId,
                        @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                        @NonNull final Leg[] history,
                        @Nullable NexmoConversation conversation) {

        super(NexmoEventType.LEG_STATUS, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.history = history;
    }

    NexmoLegStatusEvent(@NonNull final LegStatusEvent legStatusEvent,
                        @NonNull String fromMemberId,
                        @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                        @Nullable NexmoConversation conversation) {
        // Takes the id from the core sequence id narrowed with intValue, and passes the core
        // timestamp and history array on unchanged.
        this(legStatusEvent.getSequenceId().intValue(),
                legStatusEvent.getTimestamp(),
                fromMemberId,
                eventEmbeddedInfo,
                legStatusEvent.getHistory(),
                conversation);
    }

    /**
     * The base fields are read by super first, then the history, which matches the order in
     * writeToParcel.
     */
    private NexmoLegStatusEvent(Parcel in) {
        super(in);
        history = in.createTypedArray(Leg.CREATOR);
    }

    /**
     * Gets the latest leg history.
     *
     * @return {@link Leg} the leg latest leg history or null if unavailable.
     */
    public Leg getCurrent() {
        // Returns the last entry; for a history of three legs that is history[2]. A null or empty
        // history gives null.
        if (null != history && history.length > 0) {
            return history[history.length - 1];
        }

        return null;
    }

    /**
     * Gets the entire leg history.
     *
     * @return {@link Leg} the leg history or null if unavailable.
     */
    public Leg[] getHistory() {
        return history;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass keeps subclass instances unequal, and Arrays.equals compares the
        // histories element by element rather than by reference.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NexmoLegStatusEvent that = (NexmoLegStatusEvent) o;

        return Arrays.equals(history, that.history);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(history);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first, then the leg array, which the Parcel constructor reads back
     * with Leg.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(history, flags);
    }
}
