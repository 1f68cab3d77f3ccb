package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.member.Leg;

import java.util.Arrays;

/**
 * Leg status change for a member. The history array is ordered so that its last element is the
 * current leg.
 */
public class LegStatusEvent extends Event {
    private static final String eventName = "leg:status:update";
    /**
     * History of legs, the last one is the current leg
     */
    private final Leg history[];

    /**
     * Constructs a new  Event object and sets the type and sequence Id using the parameter values.
     *
     * @param sequenceId   Sequence Number of event
     * @param fromMemberId id of member sent this events
     * @param conversationId     id of conversation to which this event belongs
     * @param timestamp          when did the event occur
     * @param eventEmbeddedInfo  Embedded user details
     * @param history list of legs
     */
    public LegStatusEvent(@NonNull final Integer sequenceId, @NonNull final String fromMemberId,
                          @NonNull final String conversationId, @NonNull final String timestamp, @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                          @NonNull final Leg history[]) {
        // The event type is always LEG_STATUS_UPDATE.
        super(EEventType.LEG_STATUS_UPDATE, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.history = history;
    }

    private LegStatusEvent(Parcel in) {
        // Reads the base fields first, then the leg array, the same order writeToParcel writes
        // them.
        super(in);
        // readArray always returns an Object[], so the items are copied into a Leg[]
        Object[] items = in.readArray(Leg[].class.getClassLoader());
        // A null array written to the parcel reads back as a null history.
        history = items != null ? Arrays.copyOf(items, items.length, Leg[].class) : null;
    }

    /**
     * To get the event name
     *
     * @return eventName
     */
    public static String getEventName() {
        return eventName;
    }

    /**
     * To get current leg
     *
     * @return Current leg
     */
    public Leg getCurrent() {
        // Returns null when history is null or empty. With three legs it returns history[2].
        if (history != null && history.length > 0) {
            return history[history.length - 1];
        }
        return null;
    }

    /**
     * To get history of legs array
     *
     * @return history array
     */
    public Leg[] getHistory() {
        // Returns the internal array, not a copy, so changes made by the caller alter this event.
        return history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Each leg is written with Parcel.writeValue, so every element must be a type a parcel can
        // hold.
        parcel.writeArray(history);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LegStatusEvent)) {
            return false;
        }
        LegStatusEvent legStatusEvent = (LegStatusEvent) o;

        // Only the history arrays are compared element by element; base fields such as sequence id
        // do not take part.
        return Arrays.equals(history, legStatusEvent.history);
    }

    @Override
    public int hashCode() {
        // Hashes only history, keeping it consistent with equals. A null history hashes as 0.
        return history != null ? Arrays.hashCode(history) : 0;
    }

    public static final Parcelable.Creator<LegStatusEvent> CREATOR = new Parcelable.Creator<LegStatusEvent>() {
        public LegStatusEvent createFromParcel(Parcel in) {
            return new LegStatusEvent(in);
        }
        public LegStatusEvent[] newArray(int size) {
            return new LegStatusEvent[size];
        }
    };
}
