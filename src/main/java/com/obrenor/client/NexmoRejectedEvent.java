/*
 * Models an event of type EVENT_REJECTED that points back to an earlier event by its integer id,
 * on top of the shared NexmoEvent fields. Instances come from the package-private constructor or
 * from CREATOR reading a Parcel. writeToParcel and the Parcel constructor must keep the same
 * order: the base fields first, then the one int. equals and hashCode extend the base comparison
 * with initialEventId.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.utils.logger.Log;

public class NexmoRejectedEvent extends NexmoEvent {
    private static final String TAG = NexmoRejectedEvent.class.getName();

    /**
     * The identification of the initial event, obtained by calling #initialEventId()
     */
    private final Integer initialEventId;

    NexmoRejectedEvent(final int evtId,
                  @NonNull String timestamp,
                  @NonNull String fromMemberId,
                  @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                  @NonNull final Integer initialEventId,
                  @Nullable NexmoConversation nexmoConversation) {
        super(NexmoEventType.EVENT_REJECTED, evtId, timestamp, fromMemberId, eventEmbeddedInfo, nexmoConversation);
        this.initialEventId = initialEventId;
    }

    /**
     * Id of the initial event.
     */
    @NonNull
    public final Integer initialEventId() {
        return this.initialEventId;
    }

    private NexmoRejectedEvent(Parcel in) {
        super(in);
        initialEventId = in.readInt();
        // Logged only after initialEventId is assigned, because toString dereferences it.
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public static final Parcelable.Creator<NexmoRejectedEvent> CREATOR = new Parcelable.Creator<NexmoRejectedEvent>() {
        @Override
        public NexmoRejectedEvent createFromParcel(Parcel in) {
            return new NexmoRejectedEvent(in);
        }

        @Override
        public NexmoRejectedEvent[] newArray(int size) {
            return new NexmoRejectedEvent[size];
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
        // The exact class check means an instance of a subclass never compares equal to this type.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NexmoRejectedEvent that = (NexmoRejectedEvent) o;
        return initialEventId.equals(that.initialEventId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the base hash with the id. For example, a base hash of 7 and an id of 5 give 31
        // * 7 + 5 = 222, and equal events share a hash because equals checks the same two parts.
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
        // Written after the base fields, at the same position where the Parcel constructor reads
        // it back with readInt.
        dest.writeInt(initialEventId);
    }
}
