/*
 * Holds a conversation's creation time as the raw string Gson reads from the created key, with
 * Parcel support and value equality based only on that string.
 */
package com.obrenor.clientcore.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

public class ConversationTimeStamp implements Serializable, Parcelable {
    public static final Parcelable.Creator<ConversationTimeStamp> CREATOR = new Parcelable.Creator<ConversationTimeStamp>() {
        @Override
        public ConversationTimeStamp createFromParcel(Parcel in) {
            return new ConversationTimeStamp(in);
        }

        @Override
        public ConversationTimeStamp[] newArray(int size) {
            return new ConversationTimeStamp[size];
        }
    };
    private static final String TAG = ConversationTimeStamp.class.getName();
    @SerializedName("created")
    private final String creationDate;

    /**
     * The string is stored as given, with no parsing or format check.
     */
    public ConversationTimeStamp(@NonNull final String createdDate) {
        this.creationDate = createdDate;
        Log.d(TAG, toString());
    }

    /**
     * readString returns null if null was written, so creationDate can be null on this path
     * despite the public constructor's NonNull mark.
     */
    private ConversationTimeStamp(Parcel in) {
        this.creationDate = in.readString();
        Log.d(TAG, "parcel ctr: " + toString());
    }

    public String getCreationDate() {
        return creationDate;
    }

    @Override
    public String toString() {
        return "ConversationTimeStamp{" +
            "creationDate='" + creationDate + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.creationDate);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Matches exact subclasses too, since instanceof accepts any ConversationTimeStamp
        // subtype.
        if (!(o instanceof ConversationTimeStamp)) return false;

        ConversationTimeStamp conversationTimeStamp = (ConversationTimeStamp) o;
        // Equal when both strings match or both are null, so two stamps built from the same text
        // compare equal.
        return Objects.equals(this.creationDate, conversationTimeStamp.creationDate);

    }

    @Override
    public int hashCode() {
        // Uses the string's hash, or 0 for null, which keeps it consistent with equals.
        return creationDate != null ? creationDate.hashCode() : 0;
    }
}
