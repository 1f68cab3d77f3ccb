/*
 * Client-side custom event that carries a type string and a data map on top of the base event
 * fields. It is built either from a core CustomEvent or from its separate parts. It travels
 * through Android Parcels by writing and reading the base fields first and then its own two fields
 * in matching order. equals and hashCode extend the base versions with both fields.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.CustomEvent;

import java.util.HashMap;
import java.util.Objects;

public class NexmoCustomEvent extends NexmoEvent {
    private final String customType;
    private final HashMap data;

    NexmoCustomEvent(@NonNull final int id,
                            @NonNull final String timestamp,
                            @NonNull final String fromMemberId,
                            @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                            @NonNull final String customType,
                            HashMap data,
                            @Nullable NexmoConversation conversation) {
        super(NexmoEventType.CUSTOM, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.customType = customType;
        this.data = data;
    }

    protected NexmoCustomEvent(Parcel in) {
        super(in);
        customType = in.readString();
        // readHashMap uses the class loader passed here for any map values that must be re-created
        // from their class.
        data = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<NexmoCustomEvent> CREATOR = new Parcelable.Creator<NexmoCustomEvent>() {
        @Override
        public NexmoCustomEvent createFromParcel(Parcel source) {
            return new NexmoCustomEvent(source);
        }

        @Override
        public NexmoCustomEvent[] newArray(int size) {
            return new NexmoCustomEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: base fields, type, then data.
        super.writeToParcel(dest, flags);
        dest.writeString(customType);
        dest.writeMap(data);
    }

    public NexmoCustomEvent(CustomEvent coreEvent,
                            String fromMemberId,
                            @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                            @Nullable NexmoConversation conversation) {
        // intValue narrows the core sequence id to the int id of the base event. The sender member
        // id and the embedded info come from the caller, not from the core event.
        this(coreEvent.getSequenceId().intValue(), coreEvent.getTimestamp(), fromMemberId, eventEmbeddedInfo,
                coreEvent.getCustomType(), coreEvent.getData(), conversation);
    }

    public String getCustomType() {
        return customType;
    }

    public HashMap getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NexmoCustomEvent{" +
                "customType='" + customType + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets a subclass instance compare equal when the base fields, type
        // and data all match.
        if (!(o instanceof NexmoCustomEvent)) return false;
        if (!super.equals(o)) return false;
        NexmoCustomEvent that = (NexmoCustomEvent) o;
        return customType.equals(that.customType) &&
                data.equals(that.data);
    }

    @Override
    public int hashCode() {
        // Objects.hash folds the base hash together with both fields and accepts null, so events
        // that are equal give equal hashes.
        return Objects.hash(super.hashCode(), customType, data);
    }
}
