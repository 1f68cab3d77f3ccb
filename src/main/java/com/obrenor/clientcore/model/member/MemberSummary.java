/*
 * Holds one conversation member's id, state string and nested User. Instances are built directly,
 * as MemberSummaryDeserializer does from a flat JSON map, or read from a Parcel through CREATOR.
 * Gson maps the fields by their SerializedName keys. writeToParcel writes memberId, state and user
 * in the same order the Parcel constructor reads them back, so the two must change together.
 * equals and hashCode compare all three fields and treat null as an ordinary value.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

public class MemberSummary implements Serializable, Parcelable {
    private static final String TAG = Member.class.getName();

    @SerializedName("id")
    private final String memberId;

    @SerializedName("state")
    private final String state;

    @SerializedName("user")
    private final User user;

    public MemberSummary(String memberId, String state, User user) {
        this.memberId = memberId;
        this.state = state;
        this.user = user;
        // Every object built through this constructor is logged at debug level via toString; the
        // Parcel constructor skips this log.
        Log.d(TAG, toString());
    }

    /**
     * Reads memberId, state, then user, the exact order writeToParcel uses; reordering either side
     * alone makes a parcel come back with swapped or corrupted fields.
     */
    public MemberSummary(Parcel in) {
        memberId = in.readString();
        state = in.readString();
        // The nested User is read with User's own class loader so its CREATOR can be found.
        user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<MemberSummary> CREATOR = new Creator<MemberSummary>() {
        @Override
        public MemberSummary createFromParcel(Parcel in) {
            return new MemberSummary(in);
        }

        @Override
        public MemberSummary[] newArray(int size) {
            return new MemberSummary[size];
        }
    };

    public String getMemberId() {
        return memberId;
    }

    public String getState() {
        return state;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(state);
        // flags are forwarded so the nested User is written with the same write flags as this
        // object.
        dest.writeParcelable(user, flags);
    }

    @NonNull
    @Override
    public String toString() {
        return "ConversationMember{" +
                "memberId='" + memberId + '\'' +
                ", state='" + state + '\'' +
                ", user=" + user +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final MemberSummary that = (MemberSummary) o;
        return Objects.equals(memberId, that.memberId) &&
                Objects.equals(state, that.state) &&
                Objects.equals(user, that.user);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, matching the null-safe equals, so equal instances
        // always produce equal hashes.
        return Objects.hash(memberId, state, user);
    }
}
