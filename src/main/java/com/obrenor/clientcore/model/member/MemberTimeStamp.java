/*
 * Holds three timestamp strings for a member: joined, left and invited. They are kept as the raw
 * text they arrive in, with no parsing or ordering checks, and any of them may be null. Instances
 * come from the public constructor, from Gson through the SerializedName keys, or from a Parcel
 * through CREATOR. writeToParcel and the private Parcel constructor both use joined, left, invited
 * order, which must stay in step. equals and hashCode treat a null field as a value like any
 * other.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

public class MemberTimeStamp implements Serializable, Parcelable {
    private static final String TAG = MemberTimeStamp.class.getName();

    @SerializedName("joined")
    private final String joinedTimestamp;

    @SerializedName("left")
    private final String leftTimestamp;

    @SerializedName("invited")
    private final String invitedTimestamp;


    /**
     * Logs the new instance through toString at debug level every time it is built.
     */
    public MemberTimeStamp(String joinedTimestamp, String leftTimestamp, String invitedTimestamp) {
        this.joinedTimestamp = joinedTimestamp;
        this.leftTimestamp = leftTimestamp;
        this.invitedTimestamp = invitedTimestamp;
        Log.d(TAG, toString());
    }


    /**
     * Private, so a parcel is unpacked only through CREATOR. It reads the three strings in the
     * same order writeToParcel wrote them and logs the result.
     */
    private MemberTimeStamp(Parcel in) {
        joinedTimestamp = in.readString();
        leftTimestamp = in.readString();
        invitedTimestamp = in.readString();
        Log.d(TAG,"parcel ctr: " + toString());
    }


    public static final Creator<MemberTimeStamp> CREATOR = new Creator<MemberTimeStamp>() {
        @Override
        public MemberTimeStamp createFromParcel(Parcel in) {
            return new MemberTimeStamp(in);
        }

        @Override
        public MemberTimeStamp[] newArray(int size) {
            return new MemberTimeStamp[size];
        }
    };

    public String getJoinedTimestamp() {
        return joinedTimestamp;
    }

    public String getLeftTimestamp() {
        return leftTimestamp;
    }

    public String getInvitedTimestamp() {
        return invitedTimestamp;
    }

    @Override
    public String toString() {
        return "MemberTimeStamp{" +                ", joinedTimestamp='" + joinedTimestamp + '\'' +
                ", leftTimestamp='" + leftTimestamp + '\'' +
                ", invitedTimestamp='" + invitedTimestamp + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(joinedTimestamp);
        dest.writeString(leftTimestamp);
        dest.writeString(invitedTimestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof test also accepts subclasses, unlike the getClass comparison
        // MemberSummary uses.
        if (!(o instanceof MemberTimeStamp)) return false;
        MemberTimeStamp memberTimeStamp = (MemberTimeStamp) o;
        // Each field is compared null-safe, so two instances with null in the same slots are
        // equal.
        if (!Objects.equals(invitedTimestamp, memberTimeStamp.invitedTimestamp)) return false;
        if (!Objects.equals(joinedTimestamp, memberTimeStamp.joinedTimestamp)) return false;
        return Objects.equals(leftTimestamp, memberTimeStamp.leftTimestamp);
    }

    @Override
    public int hashCode() {
        // The hash uses the usual multiply-by-31 scheme, with each null field contributing 0. For
        // example, all three null gives 0, while invited "a" (hash 97) with the other two null
        // gives 97 * 31 * 31 = 93217.
        int result = invitedTimestamp != null ? invitedTimestamp.hashCode() : 0;
        result = 31 * result + (leftTimestamp != null ? leftTimestamp.hashCode() : 0);
        result = 31 * result + (joinedTimestamp != null ? joinedTimestamp.hashCode() : 0);
        return result;
    }
}
