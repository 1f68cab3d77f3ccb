/*
 * Reports a SIP call event for a conversation: its state, application id, phone number, channel
 * type and optional channel data, with the event type fixed to SIP. To be parcelled, writeToParcel
 * writes the base Event fields first and then these five fields in a fixed order. CREATOR calls
 * the private Parcel constructor, which reads them back in the same order.
 */
package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EChannelType;
import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.enums.ESipState;
import com.obrenor.utils.logger.Log;

public class SipEvent extends Event {
    private static final String TAG = SipEvent.class.getName();

    /**
     * Android uses this to rebuild a SipEvent from a Parcel. It delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SipEvent> CREATOR = new Parcelable.Creator<SipEvent>() {
        @Override
        public SipEvent createFromParcel(Parcel in) {
            return new SipEvent(in);
        }

        @Override
        public SipEvent[] newArray(int size) {
            return new SipEvent[size];
        }
    };
    @NonNull
    private final ESipState state;
    @NonNull
    private final String applicationId;
    @NonNull
    private final String phoneNumber;
    @NonNull
    private final EChannelType channelType;
    @Nullable
    private final String channelData;

    public SipEvent(@NonNull final Integer sequenceId,
                    @NonNull final String fromMemberId,
                    @NonNull final String conversationId,
                    @NonNull final String timestamp,
                    @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                    @NonNull final ESipState state,
                    @NonNull final String applicationId,
                    @NonNull final String phoneNumber,
                    @NonNull final EChannelType channelType,
                    @Nullable final String channelData) {
        super(EEventType.SIP,sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.state = state;
        this.applicationId = applicationId;
        this.phoneNumber = phoneNumber;
        this.channelType = channelType;
        this.channelData = channelData;
    }

    /**
     * The read order here must match writeToParcel exactly: base fields via super(in), then state,
     * application id, phone number, channel type and channel data. Any mismatch misaligns every
     * later field.
     */
    private SipEvent(Parcel in) {
        super(in);
        // Enum values travel as Serializable objects, so they must be cast back to their enum
        // types on read.
        this.state = (ESipState) in.readSerializable();
        this.applicationId = in.readString();
        this.phoneNumber = in.readString();
        this.channelType = (EChannelType) in.readSerializable();
        this.channelData = in.readString();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    /**
     * Only the phone number and state have getters. The application id, channel type and channel
     * data are carried only through the constructor and parcelling.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ESipState getState() {
        return state;
    }

    /**
     * Returns 0 because the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first, to match the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.state);
        dest.writeString(this.applicationId);
        dest.writeString(this.phoneNumber);
        dest.writeSerializable(this.channelType);
        dest.writeString(this.channelData);
    }
}
