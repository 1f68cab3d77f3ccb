/*
 * Models a TEXT event carrying the message body and a map, keyed by message state, of the members
 * recorded for that state, together with calls that act on the event. delete sends this event's
 * id, conversation id and sender member id to the core conversation client and reports back with
 * NexmoApiError. markAsSeen and markAsDelivered hand the state map to markEventState. updateAsSeen
 * and updateAsDelivered build a member-and-timestamp bundle and pass it to updateEventState. The
 * map travels through a Parcel after the base fields and the text, but it plays no part in equals,
 * hashCode or toString.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.member.MemberForMessageStateBundle;
import com.obrenor.utils.logger.Log;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class NexmoTextEvent extends NexmoEvent {
    private static final String TAG = NexmoTextEvent.class.getName();


    private final String text;
    private NexmoConversation conversation;

    private Collection<NexmoSeenEvent> seenEvents;
    private Collection<NexmoDeliveredEvent> deliveredEvents;
    /**
     * Maps each message state to the members recorded for it. It is never null after construction,
     * since both constructors fall back to an empty ConcurrentHashMap, and being a
     * ConcurrentHashMap it rejects null keys and values.
     */
    private ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState;

    NexmoTextEvent(@NonNull final int id,
                   @NonNull final String timestamp,
                   @NonNull final String fromMemberId,
                   @Nullable final NexmoEventEmbeddedInfo eventEmbeddedInfo,
                   final String text,
                   NexmoConversation conversation,
                   @Nullable final ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState) {
        super(NexmoEventType.TEXT, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.text = text;
        if (eventState == null) {
            this.eventState = new ConcurrentHashMap<>();
        } else {
            // The caller's map is stored as is, not copied, so later changes made through either
            // reference are seen by both.
            this.eventState = eventState;
        }
    }

    /**
     * The base fields, the text and the state map are read back, in the order writeToParcel writes
     * them.
     */
    private NexmoTextEvent(Parcel in) {
        super(in);
        text = in.readString();
        eventState = new ConcurrentHashMap<>();
        // Fills the fresh map in place. The class loader lets the MemberForMessageStateBundle
        // values inside the lists be rebuilt.
        in.readMap(eventState, MemberForMessageStateBundle.class.getClassLoader());
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public void delete(final NexmoRequestListener listener) {
        Log.d(TAG, TAG + ":delete()");
        // The listener must be non-null, because both callbacks call it without a check. Core
        // errors are converted with NexmoApiError.fromCoreError before being passed on.
        NexmoClient.get().getCoreConversationClient().deleteEvent(getId(), getConversationId(), getFromMemberId(), new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":delete:onError() with error: " + coreConversationApiError.toString());
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, TAG + ":delete:onSuccess()");
                listener.onSuccess(data);
            }
        });
    }

    public void markAsSeen(final NexmoRequestListener listener) {
        markEventState(listener, this.eventState, EMessageType.TEXT, EMessageState.SEEN);
    }

    public void markAsDelivered(final NexmoRequestListener listener) {
        markEventState(listener, this.eventState, EMessageType.TEXT, EMessageState.DELIVERED);
    }

    public void updateAsDelivered(@NonNull final String memberId, @NonNull final String timestamp) {
        // Each call creates a new bundle pairing the member id with the given timestamp, then
        // hands it to updateEventState under DELIVERED.
        MemberForMessageStateBundle memberState = new MemberForMessageStateBundle(memberId, timestamp) ;
        updateEventState(this.eventState, EMessageState.DELIVERED, memberState);
    }

    public void updateAsSeen(@NonNull final String memberId, @NonNull final String timestamp) {
        // Same as updateAsDelivered, but the bundle is filed under the SEEN state.
        MemberForMessageStateBundle memberState = new MemberForMessageStateBundle(memberId, timestamp);
        updateEventState(this.eventState, EMessageState.SEEN, memberState);
    }

    /**
     * Content of text message event.
     */
    public String getText() {
        return text;
    }

    public Map<EMessageState, List<MemberForMessageStateBundle>> getEventState() {
        // Returns the live map, not a copy. Changes made through it alter this event's state and
        // what writeToParcel later writes.
        return eventState;
    }

    @Override
    public String toString() {
        return TAG +
                "{" + super.toString() +
                '\'' + ", text='" + text + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NexmoTextEvent that = (NexmoTextEvent) o;
        // Only the base fields and the text are compared, so two events that differ only in
        // eventState are equal. Objects.equals lets two null texts match.
        return Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null text hashes as 0, which agrees with equals treating two null texts as equal.
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<NexmoTextEvent> CREATOR = new Parcelable.Creator<NexmoTextEvent>() {
        @Override
        public NexmoTextEvent createFromParcel(Parcel source) {
            return new NexmoTextEvent(source);
        }

        @Override
        public NexmoTextEvent[] newArray(int size) {
            return new NexmoTextEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        // Written last, after the text, matching the read order in the Parcel constructor.
        dest.writeMap(eventState);
    }
}
