/*
 * Holds paging data from a conversations listing: page_size, record_index and count, plus the
 * _embedded object that Gson maps into a ConversationBundleCollection. The only constructor is the
 * private Parcel one, so instances come from Gson or from CREATOR. writeToParcel writes the three
 * ints and then the collection, and the Parcel constructor reads them back in that order.
 */
package com.obrenor.clientcore.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

public class ConversationsPagingInfo implements Serializable, Parcelable {


    public static final Parcelable.Creator<ConversationsPagingInfo> CREATOR = new Parcelable.Creator<ConversationsPagingInfo>() {
        @Override
        public ConversationsPagingInfo createFromParcel(Parcel in) {
            return new ConversationsPagingInfo(in);
        }

        @Override
        public ConversationsPagingInfo[] newArray(int size) {
            return new ConversationsPagingInfo[size];
        }
    };
    private static final String TAG = ConversationsPagingInfo.class.getName();
    @SerializedName("page_size")
    private final int pageSize;
    @SerializedName("record_index")
    private final int record_index;
    @SerializedName("count")
    private final int count;
    @SerializedName("_embedded")
    private final ConversationBundleCollection conversationBundleCollection;

    /**
     * The reads must match the write order in writeToParcel. Swapping two readInt calls would
     * silently exchange values such as pageSize and count.
     */
    private ConversationsPagingInfo(Parcel in) {
        this.pageSize = in.readInt();
        this.record_index = in.readInt();
        this.count = in.readInt();
        // The collection's class loader lets readParcelable find ConversationBundleCollection's
        // CREATOR, which in turn rebuilds each bundle.
        this.conversationBundleCollection = in.readParcelable(ConversationBundleCollection.class.getClassLoader());
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public ConversationBundleCollection getConversationBundleCollection() {
        return conversationBundleCollection;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRecord_index() {
        return record_index;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageSize);
        dest.writeInt(this.record_index);
        dest.writeInt(this.count);
        // Written last, because the Parcel constructor reads it after the three ints.
        dest.writeParcelable(this.conversationBundleCollection, flags);
    }
}
