package com.obrenor.clientcore.model.events;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;

import java.util.HashMap;

/**
 * This class holds the details about the customized event.
 *
 * @see Event
 */
public class CustomEvent extends Event {


    /**
     * custom type
     */
    private final String customType;

    /**
     * The HashMap contains the data in key-value format
     */
    private final HashMap data;


    /**
     * Constructs a new  Event object and sets the type and sequence Id using the parameter values.
     *
     * @param sequenceId         Sequence Number of event
     * @param fromMemberId       id of member sent this events
     * @param conversationId     id of conversation to which this event belongs
     * @param timestamp          when did the event occur
     * @param eventEmbeddedInfo  Embedded user details
     * @param customType         custom Event type
     * @param data               data received with CustomEvent
     */
    public CustomEvent(@NonNull final Integer sequenceId, @NonNull final String fromMemberId, @NonNull final
    String conversationId, @NonNull final String timestamp, @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                       @NonNull final String customType, @NonNull final HashMap data) {
        // The event type is always CUSTOM; the specific kind of custom event is carried only by
        // customType.
        super(EEventType.CUSTOM, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.customType = customType;
        this.data = data;
    }

    /**
     * Constructs a new  Event object by reading event from the parcel.
     *
     * @param in parcel object containing event data. used to ensure the event objects support parcelable interface.
     */
    CustomEvent(Parcel in) {
        // Reads the base Event fields first, then customType, then data. Any writer must put them
        // in the parcel in this same order.
        super(in);
        customType = in.readString();
        // Map entries are resolved with the class loader of HashMap.
        data = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<CustomEvent> CREATOR = new Creator<CustomEvent>() {
        @Override
        public CustomEvent createFromParcel(Parcel in) {
            return new CustomEvent(in);
        }

        @Override
        public CustomEvent[] newArray(int size) {
            return new CustomEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customType);
        dest.writeMap(data);
    }

    /**
     * Used by client SDK to receive the custom type of the {@link CustomEvent} in the form of {@link String}
     *
     * @return custom type of the CustomEvent
     */
    public String getCustomType() {
        return customType;
    }

    /**
     * Used receive additional info associated with the custom Event in the form of HashMap.
     *
     * @return additional info associated with the {@link CustomEvent}
     */
    public HashMap getData() {
        // Returns the map held by this event, not a copy, so a caller's changes to it show through
        // the event.
        return data;
    }
}
