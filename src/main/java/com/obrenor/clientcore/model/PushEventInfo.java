/*
 * Carries the conversation, sender, recipient and event behind a push notification, and can travel
 * through an Android Parcel or through Java serialization. writeToParcel writes the four parts as
 * parcelables in a fixed order: conversation, from user, to user, event. The private Parcel
 * constructor reads them back in that same order, so the two methods must change together. equals
 * and hashCode both cover all four parts and treat null fields without throwing.
 */
package com.obrenor.clientcore.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

public class PushEventInfo implements Serializable, Parcelable {

    /**
     * Android calls this to rebuild an instance from a Parcel through the private constructor, and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<PushEventInfo> CREATOR = new Parcelable.Creator<PushEventInfo>() {
        @Override
        public PushEventInfo createFromParcel(Parcel in) {
            return new PushEventInfo(in);
        }

        @Override
        public PushEventInfo[] newArray(int size) {
            return new PushEventInfo[size];
        }
    };
    private static final String TAG = PushEventInfo.class.getName();
    private final Conversation conversation;
    private final User fromUser;
    private final User toUser;
    private final Event event;

    public PushEventInfo(@NonNull final Conversation conversation, @NonNull final User fromUser, @NonNull final User toUser, @NonNull final Event event) {
        // The log line includes the conversation and both users but not the event.
        Log.c(TAG, "PushEventInfo:PushEventInfo() with conversation: " + conversation + " fromUser: " + fromUser + " toUser: " + toUser);

        this.conversation = conversation;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.event = event;
    }

    /**
     * Each read must match the position written by writeToParcel. Reordering either side would
     * put, for example, the sender into toUser. Each readParcelable is given a class loader to
     * resolve the stored class.
     */
    private PushEventInfo(Parcel in) {
        this.conversation = in.readParcelable(Conversation.class.getClassLoader());
        this.fromUser = in.readParcelable(User.class.getClassLoader());
        this.toUser = in.readParcelable(User.class.getClassLoader());
        this.event = in.readParcelable(User.class.getClassLoader());
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public Conversation getConversation() {
        return conversation;
    }

    public User getFromUser() {
        return fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public Event getEvent() {
        return event;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.conversation, flags);
        dest.writeParcelable(this.fromUser, flags);
        dest.writeParcelable(this.toUser, flags);
        dest.writeParcelable(this.event, flags);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal only when conversation, sender, event and recipient are all
        // equal, with Objects.equals treating two nulls as equal.
        if (o == this) return true;
        if (!(o instanceof PushEventInfo)) return false;

        PushEventInfo pushEventInfo = (PushEventInfo) o;
        if (!Objects.equals(this.conversation, pushEventInfo.conversation)) return false;
        if (!Objects.equals(this.fromUser, pushEventInfo.fromUser)) return false;
        if (!Objects.equals(this.event, pushEventInfo.event)) return false;
        return Objects.equals(this.toUser, pushEventInfo.toUser);
    }

    @Override
    public int hashCode() {
        // Folds the four fields with the usual multiply-by-31 scheme, counting null as 0, over the
        // same fields equals compares, so equal objects hash alike. With all four null the result
        // is 0.
        int result = conversation != null ? conversation.hashCode() : 0;
        result = 31 * result + (fromUser != null ? fromUser.hashCode() : 0);
        result = 31 * result + (toUser != null ? toUser.hashCode() : 0);
        result = 31 * result + (event != null ? event.hashCode() : 0);
        return result;
    }
}
