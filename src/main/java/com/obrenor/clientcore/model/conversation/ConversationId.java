/*
 * Holds a conversation id that Gson reads from the id key, with Parcel support that writes and
 * reads that single string.
 */
package com.obrenor.clientcore.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

public class ConversationId implements Serializable, Parcelable {
    public static final Parcelable.Creator<ConversationId> CREATOR = new Parcelable.Creator<ConversationId>() {
        @Override
        public ConversationId createFromParcel(Parcel in) {
            return new ConversationId(in);
        }

        @Override
        public ConversationId[] newArray(int size) {
            return new ConversationId[size];
        }
    };
    private static final String TAG = ConversationId.class.getName();
    @SerializedName("id")
    private final String cId;

    /**
     * Private, so instances come from Gson or from CREATOR. The constructor logs its own toString.
     */
    private ConversationId(String cId) {
        this.cId = cId;
        Log.d(TAG, toString());
    }

    private ConversationId(Parcel in) {
        this.cId = in.readString();
        Log.d(TAG, "parcel ctr: " + toString());
    }

    public String getId() {
        return cId;
    }

    /**
     * Prefixes TAG, the fully qualified class name. An id abc gives
     * com.obrenor.clientcore.model.conversation.ConversationId{cId='abc'}.
     */
    @Override
    public String toString() {
        return TAG + "{" +
            "cId='" + cId + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cId);
    }
}
