/*
 * Wraps the list of ConversationBundle entries that Gson reads from the conversations key, and
 * moves that list through a Parcel as a typed list. writeTypedList writes the size and then each
 * bundle. readTypedList in the Parcel constructor rebuilds each bundle through
 * ConversationBundle.CREATOR into a new ArrayList.
 */
package com.obrenor.clientcore.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConversationBundleCollection implements Serializable, Parcelable {
    public static final Parcelable.Creator<ConversationBundleCollection> CREATOR = new Parcelable.Creator<ConversationBundleCollection>() {
        @Override
        public ConversationBundleCollection createFromParcel(Parcel in) {
            return new ConversationBundleCollection(in);
        }

        @Override
        public ConversationBundleCollection[] newArray(int size) {
            return new ConversationBundleCollection[size];
        }
    };
    private static final String TAG = ConversationBundleCollection.class.getName();
    @SerializedName("conversations")
    private final List<ConversationBundle> conversationBundles;

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getConversationBundles.
     */
    public ConversationBundleCollection(List<ConversationBundle> conversationBundles) {
        this.conversationBundles = conversationBundles;
        Log.d(TAG, this.toString());
    }

    private ConversationBundleCollection(Parcel in) {
        // The target list must exist before readTypedList, which fills it in place.
        this.conversationBundles = new ArrayList<>();
        in.readTypedList(this.conversationBundles, ConversationBundle.CREATOR);
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public List<ConversationBundle> getConversationBundles() {
        return conversationBundles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The element order written here is the order the Parcel constructor restores.
        dest.writeTypedList(this.conversationBundles);
    }
}
