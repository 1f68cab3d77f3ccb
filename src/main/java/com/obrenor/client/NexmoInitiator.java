/*
 * Describes who started an event: a member id, a user id, a timestamp string and whether the
 * system was the initiator. It is passed as a Parcelable, with writeToParcel and the Parcel
 * constructor sharing one field order, or serialized.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.obrenor.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * User initiator information
 */
public class NexmoInitiator implements Serializable, Parcelable {
    private static final String TAG = NexmoInitiator.class.getName();

    public static final Creator<NexmoInitiator> CREATOR = new Creator<NexmoInitiator>() {
        @Override
        public NexmoInitiator createFromParcel(Parcel in) {
            return new NexmoInitiator(in);
        }

        @Override
        public NexmoInitiator[] newArray(int size) {
            return new NexmoInitiator[size];
        }
    };

    private final boolean isSystem;

    private final String memberId;

    private final String userId;

    private final String timestamp;

    /**
     * Reads isSystem as one byte, where any non-zero value means true, then memberId, userId and
     * timestamp, the same order writeToParcel uses.
     */
    NexmoInitiator(Parcel in) {
        isSystem = in.readByte() != 0;
        memberId = in.readString();
        userId = in.readString();
        timestamp = in.readString();
    }

    NexmoInitiator(@Nullable final String memberId,
                   @Nullable final String userId,
                   @Nullable final String timestamp,
                   final boolean isSystem) {
        this.memberId = memberId;
        this.userId = userId;
        this.timestamp = timestamp;
        this.isSystem = isSystem;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getUserId() { return userId; }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Parses the stored timestamp string with DateUtils on every call; no Date is cached.
     */
    public Date getCreationDate() {
        return DateUtils.getDateFromString(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean goes out as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (isSystem ? 1 : 0));
        parcel.writeString(memberId);
        parcel.writeString(userId);
        parcel.writeString(timestamp);
    }
}
