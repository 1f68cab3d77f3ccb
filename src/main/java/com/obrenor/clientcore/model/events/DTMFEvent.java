package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;

/**
 * This class holds the details about the DTMF event.
 *
 * @see Event
 */
public class DTMFEvent extends Event {
    /**
     * event name
     */
    private static final String eventName = "audio:dtmf";

    /**
     * DTMF pressed digits
     */
    private final String digit;
    /**
     * how long keys pressed
     */
    private final int duration;

    /**
     * Constructs a new  Event object and sets the type and sequence Id using the parameter values.
     *
     * @param sequenceId   Sequence Number of event
     * @param fromMemberId id of member sent this events
     * @param conversationId     id of conversation to which this event belongs
     * @param timestamp          when did the event occur
     * @param eventEmbeddedInfo  Embedded user details
     * @param digit digit key pressed
     * @param duration keys press duration
     */
    DTMFEvent(@NonNull final Integer sequenceId, @NonNull final String fromMemberId, @NonNull final
    String conversationId, @NonNull final String timestamp, @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
              String digit, int duration) {
        // The event type is always DTMF, whatever the caller passes.
        super(EEventType.DTMF, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.digit = digit;
        this.duration = duration;
    }

    // Reads in writeToParcel order after the base fields: digit, then duration.
    private DTMFEvent(Parcel in) {
        super(in);
        this.digit = in.readString();
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<DTMFEvent> CREATOR = new Parcelable.Creator<DTMFEvent>() {
        @Override
        public DTMFEvent createFromParcel(Parcel in) {
            return new DTMFEvent(in);
        }

        @Override
        public DTMFEvent[] newArray(int size) {
            return new DTMFEvent[size];
        }
    };

    /**
     * To get the event name
     *
     * @return eventName
     */
    public static String getEventName() {
        // Static and shared by every DTMFEvent. It is the name "audio:dtmf", not a value carried
        // by one event.
        return eventName;
    }

    /**
     * gets duration of key pressed
     *
     * @return duration value
     */
    public int getDuration() {
        return duration;
    }

    /**
     * To get digit
     *
     * @return digit value
     */
    public String getDigit() {
        return digit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(digit);
        dest.writeInt(duration);
    }

    @Override
    public String toString() {
        // Shows only the digit and the duration; the base Event fields are left out.
        return "DTMFEvent{" +
                "digit=" + digit +
                ", duration=" + duration +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DTMFEvent)) {
            return false;
        }
        DTMFEvent dtmfEvent = (DTMFEvent) o;

        // The base fields (type, sequence id, member, conversation, timestamp, embedded info) must
        // match before the DTMF fields are compared.
        if (!super.equals(o)) {
            return false;
        }
        if (!digit.equals(dtmfEvent.digit)) {
            return false;
        }
        return duration == dtmfEvent.duration;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null digit hashes as 0. Each field folds in as 31 * result + field, e.g. result 10,
        // digit "5" (hash 53), duration 200 gives 31 * (31 * 10 + 53) + 200 = 11453.
        result = 31 * result + (digit != null ? digit.hashCode() : 0);
        result = 31 * result + duration;
        return result;
    }
}
