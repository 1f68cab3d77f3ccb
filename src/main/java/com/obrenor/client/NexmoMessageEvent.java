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

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event associated with a message.
 */
public class NexmoMessageEvent extends NexmoEvent {
    /**
     * Tag for log lines and the prefix of toString.
     */
    private static final String TAG  = NexmoMessageEvent.class.getName();

    private final NexmoMessage message;

    /**
     * Maps each message state to the members who reached it. It is never null after the package
     * constructor. A map passed in is kept as given, not copied.
     */
    private ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>>
            eventState;

    /**
     * Constructor.
     * @param id message's id
     * @param timestamp message's timestamp, using ISO8601 format
     * @param fromMemberId message's sender
     * @param eventEmbeddedInfo embedded information of the event
     * @param message message's content
     * @param conversation conversation where the message was sent
     * @param eventState initial states of the event, or null for none
     */
    /* package */ NexmoMessageEvent(final int id, @NonNull final String timestamp,
                                    @NonNull final String fromMemberId,
                                    @Nullable final NexmoEventEmbeddedInfo eventEmbeddedInfo,
                                    @NonNull final NexmoMessage message,
                                    @Nullable final NexmoConversation conversation,
                                    @Nullable final ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState) {
        super(NexmoEventType.MESSAGE, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.message = message;
        // Null means no states yet. An empty map is made so the mark and update methods always get
        // a non-null map.
        if(null == eventState) {
            this.eventState = new ConcurrentHashMap<>();
        } else {
            this.eventState = eventState;
        }
    }

    /**
     * Reads the superclass fields, then the message and the state map, in the same order
     * writeToParcel writes them.
     */
    private NexmoMessageEvent(Parcel in) {
        super(in);
        this.message = in.readParcelable(NexmoMessage.class.getClassLoader());
        this.eventState = new ConcurrentHashMap<>();
        in.readMap(this.eventState, MemberForMessageStateBundle.class.getClassLoader());

        Log.d(TAG, "parcel ctr: " + toString());
    }

    /**
     * Delete this event.
     * @param listener a listener to be notified about the result of the operation.
     */
    public void delete(final NexmoRequestListener<Void> listener){
        Log.d(TAG, TAG + ":delete()");

        // The request is identified by this event's id, its conversation id and its sender's
        // member id. The listener must be non-null, since both callbacks call it without a check.
        // Core errors are converted with fromCoreError.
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

    /**
     * Marks the message as seen
     * @param listener a listener to be notified about the result of the operation.
     */
    public void markAsSeen(final NexmoRequestListener listener) {
        // Seen and delivered differ only in the state passed on. Both hand this event's own state
        // map to the inherited helper.
        markEventState(listener, eventState, EMessageType.MESSAGE, EMessageState.SEEN);
    }

    /**
     * Marks the message as delivered
     * @param listener a listener to be notified about the result of the operation.
     */
    public void markAsDelivered(final NexmoRequestListener listener) {
        markEventState(listener, eventState, EMessageType.MESSAGE, EMessageState.DELIVERED);
    }

    /**
     * Updates the state for a specific message, based on the content that has been generated in other user session
     * @param memberId the ID of the member that marked the event state
     * @param timestamp the timestamp of when the event state was changed, using ISO8601 format
     */
    public void updateAsDelivered(@NonNull final String memberId, @NonNull final String timestamp){
        // Records a state reported by another session under DELIVERED, as a member and timestamp
        // pair.
        MemberForMessageStateBundle memberState = new MemberForMessageStateBundle(memberId, timestamp);
        updateEventState(eventState, EMessageState.DELIVERED, memberState);
    }

    /**
     * Updates the state for a specific message, based on the content that has been generated in other user session
     * @param memberId the ID of the member that marked the event state
     * @param timestamp the timestamp of when the event state was changed, using ISO8601 format
     */
    public void updateAsSeen(@NonNull final String memberId, @NonNull final String timestamp){
        // Same as updateAsDelivered, but under SEEN.
        MemberForMessageStateBundle memberState = new MemberForMessageStateBundle(memberId, timestamp);
        updateEventState(eventState, EMessageState.SEEN, memberState);
    }

    /**
     * Return the state of the event
     * @return a map with all the states for this event
     */
    public Map<EMessageState, List<MemberForMessageStateBundle>> getEventState() {
        // Returns the live map, so changes made through it show in this event.
        return eventState;
    }

    /**
     * Get the message associated with the event.
     * @return message's content
     */
    public NexmoMessage getMessage() {
        return message;
    }

    @Override
    @NonNull
    public String toString() {
        return TAG + "{" + super.toString() +
                '\'' + ", message='" + message + '\'' +
                '}';
    }

    /**
     * Equal only for the same concrete class with equal base fields and equal messages. The state
     * map is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NexmoMessageEvent event = (NexmoMessageEvent) o;
        return Objects.equals(message, event.message);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Calls message.hashCode() directly, so message must be non-null, as the constructor's
        // @NonNull asks.
        result = 31 * result + message.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor: superclass fields first, then the message,
     * then the state map.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.message, flags);
        dest.writeMap(this.eventState);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<NexmoMessageEvent> CREATOR = new Parcelable.Creator<NexmoMessageEvent>() {
        @Override
        public NexmoMessageEvent createFromParcel(Parcel source) {
            return new NexmoMessageEvent(source);
        }

        @Override
        public NexmoMessageEvent[] newArray(int size) {
            return new NexmoMessageEvent[size];
        }
    };
}
