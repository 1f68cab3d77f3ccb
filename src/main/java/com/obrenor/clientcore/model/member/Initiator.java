package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

/**
 * Model class that represents the Initiator details.
 */
public class Initiator implements Serializable, Parcelable {

    /**
     * Android uses this to rebuild an Initiator through the Parcel constructor.
     */
    public static final Creator<Initiator> CREATOR = new Creator<Initiator>() {
        @Override
        public Initiator createFromParcel(Parcel source) {
            return new Initiator(source);
        }

        @Override
        public Initiator[] newArray(int size) {
            return new Initiator[size];
        }
    };
    private static final String TAG = Initiator.class.getName();
    /**
     * Keys must match the JSON exactly: isSystem is camel case, while the two ids use snake case.
     */
    @SerializedName("isSystem")
    private final boolean isSystem;
    @SerializedName("user_id")
    private final String userId;
    @SerializedName("member_id")
    private final String memberId;

    /**
     * Constructs the Initiator object for specified values.
     *
     * @param isSystem System or not.
     * @param userId   the user identifier.
     * @param memberId the member identifier.
     */
    public Initiator(boolean isSystem, String userId, String memberId) {
        this.isSystem = isSystem;
        this.userId = userId;
        this.memberId = memberId;
        Log.d(TAG, this.toString());
    }

    /**
     * Constructs the Initiator object from Parcel.
     *
     * @param in Initiator object in parcel.
     */
    protected Initiator(Parcel in) {
        // Reads in write order: isSystem byte, user id, member id. Any nonzero byte means true.
        // Unlike the public constructor, this one does not log.
        isSystem = in.readByte() != 0;
        userId = in.readString();
        memberId = in.readString();
    }

    /**
     * Gets isSystem details of Initiator object.
     *
     * @return the isSystem.
     */
    public boolean getIsSystem() {
        return isSystem;
    }

    /**
     * Gets user identifier of Initiator object.
     *
     * @return the user identifier.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets member identifier of Initiator object.
     *
     * @return the member identifier.
     */
    public String getMemberId() {
        return memberId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSystem ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(memberId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Initiator initiator = (Initiator) o;
        return isSystem == initiator.isSystem &&
                Objects.equals(userId, initiator.userId) &&
                Objects.equals(memberId, initiator.memberId);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes isSystem, so the flag adds Boolean's own hash rather than 1 or 0. It
        // stays consistent with equals because the same three fields are used.
        return Objects.hash(isSystem, userId, memberId);
    }

    @Override
    public String toString() {
        return "Initiator{" +
                ", isSystem='" + isSystem + '\'' +
                ", userId='" + userId + '\'' +
                ", memberId='" + memberId + '\'' +
                '}';
    }
}
