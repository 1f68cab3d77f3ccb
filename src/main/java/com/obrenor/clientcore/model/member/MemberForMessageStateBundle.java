/*
 * Pairs a member id with a timestamp string so that it can be passed between Android components as
 * a Parcelable or Serializable. The timestamp stays as text and is parsed into a Date only when
 * asked for.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.utils.DateUtils;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Date;

public class MemberForMessageStateBundle implements Serializable, Parcelable {

    public static final Parcelable.Creator<MemberForMessageStateBundle> CREATOR =
            new Parcelable.Creator<MemberForMessageStateBundle>() {
                public MemberForMessageStateBundle createFromParcel(Parcel in) {
                    return new MemberForMessageStateBundle(in);
                }

                public MemberForMessageStateBundle[] newArray(int size) {
                    return new MemberForMessageStateBundle[size];
                }
            };
    private static final String TAG = MemberForMessageStateBundle.class.getName();
    private final String memberId;
    /**
     * Stored as the unparsed string, which writeToParcel and getTimestamp pass on exactly as
     * received.
     */
    private final String timestamp;

    public MemberForMessageStateBundle(@NonNull final String memberId,
                                       @NonNull final String timestamp) {
        // The arguments are logged before the fields are set, so the message is built from the
        // parameters and not from toString.
        Log.d(TAG,
                "MemberForMessageStateBundle:MemberForMessageStateBundle() " +
                        "invoked with memberId: " + memberId + " timestamp: " + timestamp);
        this.memberId = memberId;
        this.timestamp = timestamp;
    }

    /**
     * Reads memberId and then timestamp, matching the order writeToParcel uses.
     */
    private MemberForMessageStateBundle(Parcel in) {
        this.memberId = in.readString();
        this.timestamp = in.readString();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * Parses the stored string through DateUtils each time it is called, so each call gives a
     * freshly parsed result and nothing is cached.
     */
    public Date getCreationDate() {
        return DateUtils.getDateFromString(timestamp);
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * equals and hashCode are not overridden, so two bundles holding the same id and timestamp are
     * still compared by identity.
     */
    @Override
    public String toString() {
        return "MemberForMessageStateBundle{" +
                "memberId='" + memberId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memberId);
        dest.writeString(this.timestamp);
    }
}
