/*
 * Signals that a member started or stopped typing. It carries a single ETypingState, and its event
 * type is fixed to TYPING. Parcelling writes the base Event fields and then the state as a
 * Serializable, and the private constructor reads them back in that order. A static helper turns a
 * state into its type string.
 */
package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.enums.ETypingState;
import com.obrenor.utils.logger.Log;

public class TypingEvent extends Event {
    private static final String TAG = TypingEvent.class.getName();

    public static final Parcelable.Creator<TypingEvent> CREATOR = new Parcelable.Creator<TypingEvent>() {
        @Override
        public TypingEvent createFromParcel(Parcel in) {
            return new TypingEvent(in);
        }

        @Override
        public TypingEvent[] newArray(int size) {
            return new TypingEvent[size];
        }
    };
    @NonNull
    private final ETypingState state;

    /**
     * The state is logged at debug level on every construction.
     */
    public TypingEvent(@NonNull final Integer sequenceId,
                       @NonNull final String fromMemberId,
                       @NonNull final String conversationId,
                       @NonNull final String timestamp,
                       @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                       @NonNull final ETypingState state) {
        super(EEventType.TYPING, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.state = state;
        Log.d(TAG, "TypingEvent:TypingEvent( state = " + state + ")");
    }

    /**
     * super(in) must consume the base fields before the state is read, mirroring writeToParcel.
     */
    private TypingEvent(Parcel in) {
        super(in);
        this.state = (ETypingState) in.readSerializable();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    /**
     * Maps ON to "text:typing:on" and OFF to "text:typing:off". Any other value logs a warning and
     * yields an empty string. A null state throws NullPointerException, because switching on a
     * null enum does so.
     */
    @NonNull
    public static String getTypeDescription(ETypingState state) {
        switch (state) {
            case ON:
                return "text:typing:on";
            case OFF:
                return "text:typing:off";
            // Reached only by enum constants other than ON and OFF, so callers must be ready for
            // an empty result.
            default:
                Log.w(TAG, "TypingEvent state:" + state);
                return "";
        }
    }

    public ETypingState getState() {
        return state;
    }

    /**
     * Only the state is printed, not the inherited event fields.
     */
    @Override
    public String toString() {
        return "TypingEvent{" +
                "state=" + state +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The state is written after the base fields, in the same order the Parcel constructor
        // reads it.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.state);
    }
}
