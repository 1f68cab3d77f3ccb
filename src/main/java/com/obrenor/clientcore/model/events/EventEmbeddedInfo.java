package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class holds the details about a user in an event.
 */
public class EventEmbeddedInfo implements Serializable, Parcelable {

    /**
     * The tag is taken from MemberEvent's class name, so this class's log lines appear under that
     * tag.
     */
    private static final String TAG = MemberEvent.class.getName();

    /**
     * contains information about the user who sent the current Event.
     *
     */
    @SerializedName("from_user")
    private final User user;


    /**
     * Constructs a new EventEmbeddedInfo object and sets the user using the parameter value.
     *
     * @param user user info
     */
    public EventEmbeddedInfo(@NonNull final User user) {
        // Every construction logs the user.
        Log.d(TAG, "EventEmbeddedInfo ctr with user = " + user);
        this.user = user;
    }

    /**
     * Constructs a new  EventEmbeddedInfo object by reading EventEmbeddedInfo from the parcel.
     *
     * @param in parcel object containing EventEmbeddedInfo data. used to ensure the EventEmbeddedInfo objects support parcelable interface.
     */
    EventEmbeddedInfo(Parcel in) {
        // The user is read with User's class loader. If a null was written, this reads back null.
        user = in.readParcelable(User.class.getClassLoader());
        Log.d(TAG, "parcel ctr: "+toString());
    }

    @Override
    public int hashCode() {
        // A null user hashes as 0, which matches equals treating two null users as equal.
        return user != null ? user.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals an EventEmbeddedInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final EventEmbeddedInfo that = (EventEmbeddedInfo) o;
        // Null-safe: two null users are equal.
        return Objects.equals(user, that.user);
    }

    /**
     * To string
     *
     * @return EventEmbeddedInfo string representation
     */
    @Override
    @NonNull
    public String toString() {
        return "EventEmbeddedInfo{" +
                "user=" + user +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the user; the parcel constructor reads it back with readParcelable.
        dest.writeParcelable(user, flags);
    }

    public static final Creator<EventEmbeddedInfo> CREATOR = new Creator<EventEmbeddedInfo>() {
        @Override
        public EventEmbeddedInfo createFromParcel(Parcel in) {
            return new EventEmbeddedInfo(in);
        }

        @Override
        public EventEmbeddedInfo[] newArray(int size) {
            return new EventEmbeddedInfo[size];
        }
    };


    /**
     * To get the user
     *
     * @return user value
     */
    public User getUser() {
        return user;
    }
}
