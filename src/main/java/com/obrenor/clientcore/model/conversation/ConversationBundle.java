/*
 * Holds a conversation's id and name, which Gson reads from the uuid and name keys, and can be
 * written to and rebuilt from an Android Parcel. writeToParcel writes the id and then the name,
 * and the private Parcel constructor reads them in that order, so the two must change together.
 */
package com.obrenor.clientcore.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

public class ConversationBundle implements Serializable, Parcelable {
    /**
     * Android uses this to rebuild bundles from a Parcel, including when
     * ConversationBundleCollection reads its typed list.
     */
    public static final Parcelable.Creator<ConversationBundle> CREATOR = new Parcelable.Creator<ConversationBundle>() {
        @Override
        public ConversationBundle createFromParcel(Parcel in) {
            return new ConversationBundle(in);
        }

        @Override
        public ConversationBundle[] newArray(int size) {
            return new ConversationBundle[size];
        }
    };
    private static final String TAG = ConversationBundle.class.getName();
    @SerializedName("uuid")
    private final String conversationId;
    @SerializedName("name")
    private final String uniqueName;

    /**
     * Both constructors are private, so outside code gets instances from Gson or from CREATOR.
     * Each constructor logs toString.
     */
    private ConversationBundle(String conversationId, String uniqueName) {
        this.conversationId = conversationId;
        this.uniqueName = uniqueName;
        Log.d(TAG, this.toString());
    }

    private ConversationBundle(Parcel in) {
        // readString returns whatever was written, so a null id or name survives the round trip as
        // null.
        this.conversationId = in.readString();
        this.uniqueName = in.readString();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getConversationId() {
        return conversationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeString(this.uniqueName);
    }
}
