/*
 * Models an image attachment event in a conversation: it holds three image representations
 * (original, medium, thumbnail) and a map from message state to the members who reached that
 * state, and it can be written to and read back from an Android Parcel. The package constructor or
 * the Parcel constructor builds an instance, and the Parcel read order must match the order that
 * writeToParcel writes. delete sends the request through the core conversation client and turns a
 * core error into a NexmoApiError for the caller's listener. The mark and update methods pass the
 * shared eventState map to inherited helpers.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Represents an attachment event of Conversation. Extends parent {@link NexmoEvent} class
 * The three representations of the image type are: original, medium and thumbnail.
 * @see NexmoEvent
 */
public class NexmoAttachmentEvent extends NexmoEvent {

    /**
     * The fully qualified class name; it is used both as the log tag and as a prefix inside log
     * messages and toString.
     */
    private static final String TAG = NexmoAttachmentEvent.class.getName();

    /**
     * Android needs a public static CREATOR to rebuild a Parcelable, so this one hands each Parcel
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<NexmoAttachmentEvent> CREATOR = new Parcelable.Creator<NexmoAttachmentEvent>() {
        @Override
        public NexmoAttachmentEvent createFromParcel(Parcel source) {
            return new NexmoAttachmentEvent(source);
        }

        @Override
        public NexmoAttachmentEvent[] newArray(int size) {
            return new NexmoAttachmentEvent[size];
        }
    };

    /**
     * equals and hashCode call methods on the three representations without a null check, so they
     * rely on the constructors receiving non-null values.
     */
    private NexmoImageRepresentation original;
    private NexmoImageRepresentation medium;
    private NexmoImageRepresentation thumbnail;
    /**
     * Maps each message state (for example SEEN or DELIVERED) to bundles of member id and
     * timestamp. A concurrent map lets state updates and reads come from different threads.
     */
    private ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState;

    /**
     * Sets only the fields that NexmoEvent stores, with the event type fixed to ATTACHMENT.
     */
    @VisibleForTesting
    private NexmoAttachmentEvent(@NonNull final int id,
                                 @NonNull String timestamp,
                                 @NonNull String fromMemberId,
                                 @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                                 @Nullable NexmoConversation conversation,
                                 @Nullable final Map<String, String> seenBy,
                                 @Nullable final Map<String, String> deliveredTo) {
        super(NexmoEventType.ATTACHMENT, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
    }

    NexmoAttachmentEvent(int id,
                         @NonNull String timestamp,
                         @NonNull String fromMemberId,
                         @Nullable NexmoEventEmbeddedInfo eventEmbeddedInfo,
                         @NonNull final NexmoImageRepresentation original,
                         @NonNull final NexmoImageRepresentation medium,
                         @NonNull final NexmoImageRepresentation thumbnail,
                         @Nullable NexmoConversation conversation,
                         @Nullable final ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState)
    {
        super(NexmoEventType.ATTACHMENT, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
        this.original = original;
        this.medium = medium;
        this.thumbnail = thumbnail;
        // A null map is replaced with an empty one, so the mark and update helpers and
        // writeToParcel have a map to work on.
        if (eventState == null){
            this.eventState = new ConcurrentHashMap<>();
        }
        else {
            this.eventState = eventState;
        }
    }

    /**
     * Reads the three representations and eventState in the same order writeToParcel writes them.
     */
    private NexmoAttachmentEvent(Parcel in) {
        super(in);
        this.original = in.readParcelable(NexmoImageRepresentation.class.getClassLoader());
        this.medium = in.readParcelable(NexmoImageRepresentation.class.getClassLoader());
        this.thumbnail = in.readParcelable(NexmoImageRepresentation.class.getClassLoader());
        // Parcel.readMap fills a map that already exists, so the empty map must be created before
        // the read. The bundle class's loader is passed so the list elements can be rebuilt.
        this.eventState = new ConcurrentHashMap<>();
        in.readMap(this.eventState, MemberForMessageStateBundle.class.getClassLoader());
        Log.d(TAG, "parcel ctr: " + toString());
    }

    /**
     * Identifies the event to the core client by event id, conversation id and sender member id.
     * The listener is called without a null check, so a null listener throws when the result
     * arrives.
     */
    public void delete(final NexmoRequestListener listener) {
        Log.d(TAG, TAG + ":" + "delete()");
        NexmoClient.get().getCoreConversationClient().deleteEvent(getId(), getConversationId(), getFromMemberId(), new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":" + "delete:onError() with error: " + coreConversationApiError.toString());
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, TAG + ":" + "delete:onSuccess()");
                listener.onSuccess(aVoid);
            }
        });
    }

    public void markAsSeen(final NexmoRequestListener listener) {
        // Marks use IMAGE as the message type, while the update methods below pass no type.
        markEventState(listener, eventState, EMessageType.IMAGE, EMessageState.SEEN);
    }

    public void markAsDelivered(final NexmoRequestListener listener) {
        markEventState(listener, eventState, EMessageType.IMAGE, EMessageState.DELIVERED);
    }

    /**
     * Records locally that a member received the event at the given timestamp, by wrapping both
     * values in a bundle filed under DELIVERED.
     */
    public void updateAsDelivered(@NonNull final String memberId,
                                  @NonNull final String timestamp) {
        MemberForMessageStateBundle memberState = new MemberForMessageStateBundle(memberId, timestamp);
        updateEventState(eventState, EMessageState.DELIVERED, memberState);
    }

    public void updateAsSeen(@NonNull final String memberId,
                             @NonNull final String timestamp) {
        MemberForMessageStateBundle memberState = new MemberForMessageStateBundle(memberId, timestamp);
        updateEventState(eventState, EMessageState.SEEN, memberState);
    }

    /**
     * Returns the event's own map rather than a copy, so changes a caller makes show up in this
     * event and in later parcels.
     */
    public Map<EMessageState, List<MemberForMessageStateBundle>> getEventState() {
        return this.eventState;
    }

    public NexmoImageRepresentation getOriginal() {
        return original;
    }

    public NexmoImageRepresentation getMedium() {
        return medium;
    }

    public NexmoImageRepresentation getThumbnail() {
        return thumbnail;
    }

    /**
     * Only the three representations are printed; eventState and the parent's fields are left out.
     */
    @Override
    public String toString() {
        return TAG + "{" +
                "original='" + original + '\'' +
                ", medium='" + medium + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }

    /**
     * Two events are equal when the parent fields and all three representations match; eventState
     * plays no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoAttachmentEvent)) return false;
        if (!super.equals(o)) return false;

        NexmoAttachmentEvent image = (NexmoAttachmentEvent) o;

        if (!original.equals(image.original)) return false;
        if (!medium.equals(image.medium)) return false;
        return thumbnail.equals(image.thumbnail);
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with each representation using the usual multiply-by-31 scheme,
        // over the same fields that equals compares.
        int result = super.hashCode();
        result = 31 * result + original.hashCode();
        result = 31 * result + medium.hashCode();
        result = 31 * result + thumbnail.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: parent fields, then original, medium,
     * thumbnail, eventState.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(original, flags);
        dest.writeParcelable(medium, flags);
        dest.writeParcelable(thumbnail, flags);
        // writeMap stores the state lists as values, which the Parcel constructor reads back with
        // readMap into a fresh concurrent map.
        dest.writeMap(eventState);
    }
}
