/*
 * Models an event of type EVENT_SEEN that refers to an earlier event by its integer id, on top of
 * the shared NexmoEvent fields. It is created either by the package-private constructor or by
 * CREATOR from a Parcel. The write and read paths must agree on order: the base fields first, then
 * one int for initialEventId. Equality and hashing add that id to the base comparison.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.utils.logger.Log;

public class NexmoSeenEvent extends NexmoEvent {
    private static final String TAG = NexmoSeenEvent.class.getName();

    /**
     * The identification of the initial event, obtained by calling #initialEventId()
     */
    private final Integer initialEventId;

    NexmoSeenEvent(final int evtId,
                       @NonNull String timestamp,
                       @NonNull String fromMemberId,
                       @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                       @NonNull final Integer initialEventId,
                       @Nullable NexmoConversation nexmoConversation) {
        super(NexmoEventType.EVENT_SEEN, evtId, timestamp, fromMemberId, eventEmbeddedInfo, nexmoConversation);
        this.initialEventId = initialEventId;
    }

    /**
     * Id of the initial event.
     */
    @NonNull
    public final Integer initialEventId() {
        return this.initialEventId;
    }

    private NexmoSeenEvent(Parcel in) {
        super(in);
        initialEventId = in.readInt();
        // Placed after the id is set, since toString dereferences initialEventId.
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public static final Parcelable.Creator<NexmoSeenEvent> CREATOR = new Parcelable.Creator<NexmoSeenEvent>() {
        @Override
        public NexmoSeenEvent createFromParcel(Parcel in) {
            return new NexmoSeenEvent(in);
        }

        @Override
        public NexmoSeenEvent[] newArray(int size) {
            return new NexmoSeenEvent[size];
        }
    };

    @Override
    public String toString() {
        return TAG +
                "{" +
                '\'' + super.toString() + '\'' +
                ", initialEventId='" + initialEventId.toString() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps any subclass instance from being equal to this type.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NexmoSeenEvent that = (NexmoSeenEvent) o;
        return initialEventId.equals(that.initialEventId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, a base hash of 7 with an id of 5 gives 31 * 7 + 5 = 222. Equal events hash
        // alike because equals checks the same base fields and id.
        result = 31 * result + initialEventId.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Follows the base fields, matching the readInt in the Parcel constructor.
        dest.writeInt(initialEventId);
    }
}
