/*
 * Client-side event marking that an earlier event was deleted, holding the id of that earlier
 * event next to the base fields. It supports Parcel round trips, and its equality and hashing
 * include the deleted event's id.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.utils.logger.Log;

public class NexmoDeletedEvent extends NexmoEvent {

    private final Integer initialEventId;
    private static final String TAG = NexmoDeletedEvent.class.getName();

    /**
     * Package-private, so only code in this package builds these events, and the type is always
     * EVENT_DELETED.
     */
    NexmoDeletedEvent(@NonNull final int id,
                      @NonNull final String timestamp,
                      @NonNull final String fromMemberId,
                      @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                      @NonNull final Integer initialEventId,
                      @Nullable NexmoConversation conversation) {
        super(NexmoEventType.EVENT_DELETED, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);

        this.initialEventId = initialEventId;
    }

    private NexmoDeletedEvent(Parcel in) {
        super(in);
        // readInt returns a primitive that is boxed into the Integer field. This mirrors writeInt
        // in writeToParcel, which writes the value right after the base fields.
        this.initialEventId = in.readInt();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    /**
     * @return initial event id
     */
    @NonNull
    public final Integer initialEventId() {
        return initialEventId;
    }

    @Override
    public String toString() {
        // TAG comes from getName, so the text starts with the fully qualified class name.
        return TAG + "{" +
                '\'' + super.toString() + '\'' +
                ", initialEvent=" + initialEventId.toString() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means a subclass instance never equals a NexmoDeletedEvent,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NexmoDeletedEvent that = (NexmoDeletedEvent) o;

        return initialEventId.equals(that.initialEventId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, a base hash of 7 and an initialEventId of 5 give 31 * 7 + 5 = 222.
        result = 31 * result + initialEventId.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NexmoDeletedEvent> CREATOR = new Parcelable.Creator<NexmoDeletedEvent>() {
        public NexmoDeletedEvent createFromParcel(Parcel in) {
            return new NexmoDeletedEvent(in);
        }

        public NexmoDeletedEvent[] newArray(int size) {
            return new NexmoDeletedEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(initialEventId);
    }
}
