/*
 * An event that a member started or stopped typing, built with the base event fields and a
 * NexmoTypingState. It is written to a Parcel as the base fields followed by the state's ordinal,
 * and read back in the same order.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A member started or stopped typing.
 */
public class NexmoTypingEvent extends NexmoEvent {
    private static final String TAG = NexmoTypingEvent.class.getName();

    private final NexmoTypingState state;

    NexmoTypingEvent(final int id,
                     @NonNull final String timestamp,
                     @NonNull final String fromMemberId,
                     @Nullable final NexmoEventEmbeddedInfo eventEmbeddedInfo,
                     @NonNull final NexmoTypingState state,
                     @Nullable final NexmoConversation conversation) {
        // The event type is always TYPING for this class, so it is not a constructor parameter.
        super(NexmoEventType.TYPING, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.state = state;
    }

    /**
     * Reads the base fields, then the state by ordinal, as writeToParcel writes them.
     */
    private NexmoTypingEvent(Parcel in) {
        super(in);
        // The state comes back by ordinal, so NexmoTypingState must keep the same constant order
        // on the writing and reading sides. An ordinal outside the array throws
        // ArrayIndexOutOfBoundsException.
        state = NexmoTypingState.values()[in.readInt()];
    }

    public static final Parcelable.Creator<NexmoTypingEvent> CREATOR = new Parcelable.Creator<NexmoTypingEvent>() {
        @Override
        public NexmoTypingEvent createFromParcel(Parcel in) {
            return new NexmoTypingEvent(in);
        }

        @Override
        public NexmoTypingEvent[] newArray(int size) {
            return new NexmoTypingEvent[size];
        }
    };

    @NonNull
    public NexmoTypingState getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, matching the order the Parcel constructor reads them.
        dest.writeInt(state.ordinal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base class compares the shared event fields first; the state is compared only if
        // they match.
        if (!super.equals(o)) return false;
        return state == ((NexmoTypingEvent) o).state;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the state's hash, so the state that equals checks also
        // affects the hash.
        return 31 * super.hashCode() + state.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return TAG + "{" + super.toString() + ", state=" + state + '}';
    }
}
