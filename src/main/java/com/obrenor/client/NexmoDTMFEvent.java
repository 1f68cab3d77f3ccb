/*
 * Client-side event for a DTMF tone, holding the digit and its duration alongside the base event
 * fields. It is built from a core DTMFEvent and can be written to, and rebuilt from, an Android
 * Parcel through CREATOR.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.DTMFEvent;

import java.io.Serializable;

public class NexmoDTMFEvent extends NexmoEvent implements Serializable, Parcelable {

    private static final String TAG = NexmoDTMFEvent.class.getSimpleName();

    private final String digit;
    private final int duration;

    public static final Parcelable.Creator<NexmoDTMFEvent> CREATOR = new Parcelable.Creator<NexmoDTMFEvent>() {
        public NexmoDTMFEvent createFromParcel(Parcel in) {
            return new NexmoDTMFEvent(in);
        }

        public NexmoDTMFEvent[] newArray(int size) {
            return new NexmoDTMFEvent[size];
        }
    };


    public NexmoDTMFEvent(@NonNull final DTMFEvent dtmfEvent,
                          String fromMemberId,
                          @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                          @Nullable NexmoConversation conversation) {
        // The event type is fixed to DTMF, and the core sequence id is narrowed with intValue to
        // the base event's int id.
        super(NexmoEventType.DTMF, dtmfEvent.getSequenceId().intValue(), dtmfEvent.getTimestamp(), fromMemberId, eventEmbeddedInfo, conversation);
        digit = dtmfEvent.getDigit();
        duration = dtmfEvent.getDuration();
    }

    /**
     * Reads digit and then duration after the base fields, the same order in which writeToParcel
     * writes them. Changing one order without the other shifts every later value read.
     */
    private NexmoDTMFEvent(Parcel in) {
        super(in);
        this.digit = in.readString();
        this.duration = in.readInt();
    }

    public String getDigit() {
        return digit;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(digit);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "NexmoDTMFEvent{" +
                "digit=" + digit +
                ", duration=" + duration +
                '}';
    }
}
