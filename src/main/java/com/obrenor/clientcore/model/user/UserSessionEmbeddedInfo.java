/*
 * Wraps a single User so it can pass through Java serialization, Gson (under the key "user") and
 * Android Parcels. Equality and the hash depend only on that user. The parcel form is just the
 * user written as a nested Parcelable, which the package-private constructor called by CREATOR
 * reads back.
 */
package com.obrenor.clientcore.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

public class UserSessionEmbeddedInfo implements Serializable, Parcelable {

    private static final String TAG = UserSessionEmbeddedInfo.class.getName();

    @SerializedName("user")
    private final User user;

    public UserSessionEmbeddedInfo(@NonNull User user) {
        Log.d(TAG, "UserSessionEmbeddedInfo ctr with user = " + user);

        this.user = user;

    }

    UserSessionEmbeddedInfo(Parcel in) {
        // Reads back the one value that writeToParcel writes; the User class loader lets the
        // Parcel rebuild the User type.
        this.user = in.readParcelable(User.class.getClassLoader());

        Log.d(TAG, "parcel ctr: " + toString());
    }

    public int hashCode() {
        // A null user hashes to 0, which agrees with equals, where two null users count as equal
        // through Objects.equals.
        return user != null ? user.hashCode() : 0;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSessionEmbeddedInfo that = (UserSessionEmbeddedInfo) o;
        return Objects.equals(user, that.user);
    }

    @NonNull
    @Override
    public String toString() {
        return "UserSessionEmbeddedInfo{" +
                "user=" + user +
                '}';
    }

    public static final Creator<UserSessionEmbeddedInfo> CREATOR = new Creator<UserSessionEmbeddedInfo>() {
        @Override
        public UserSessionEmbeddedInfo createFromParcel(Parcel in) {
            return new UserSessionEmbeddedInfo(in);
        }

        @Override
        public UserSessionEmbeddedInfo[] newArray(int size) {
            return new UserSessionEmbeddedInfo[size];
        }
    };


    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
    }

    public User getUser() {
        return user;
    }
}
