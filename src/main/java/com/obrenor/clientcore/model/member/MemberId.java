/*
 * Wraps a single member id that Gson reads from the JSON key id and that can be sent between
 * Android components as a Parcelable.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

/**
 * Represents member identifier.
 */
public class MemberId implements Serializable, Parcelable {

    public static final Parcelable.Creator<MemberId> CREATOR = new Parcelable.Creator<MemberId>() {
        @Override
        public MemberId createFromParcel(Parcel source) {return new MemberId(source);}

        @Override
        public MemberId[] newArray(int size) {return new MemberId[size];}
    };
    private static final String TAG = MemberId.class.getName();
    @SerializedName("id")
    private final String memberId;

    /**
     * This is the only constructor, so instances come either from CREATOR or from Gson setting the
     * field through reflection.
     */
    private MemberId(Parcel in) {
        this.memberId = in.readString();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    /**
     * Gets member identifier.
     *
     * @return the member identifier
     */
    public String getId() {
        return memberId;
    }

    @Override
    public String toString() {
        // TAG comes from getName, so the prefix is the fully qualified class name.
        return TAG + "{" +
                "memberId='" + memberId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memberId);
    }
}
