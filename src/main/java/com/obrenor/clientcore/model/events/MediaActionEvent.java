package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.enums.EMediaActionEventType;
import com.obrenor.clientcore.model.enums.EMediaActionState;
import com.obrenor.utils.logger.Log;

/**
 * This class holds the details about a media action event
 *
 * @see Event
 * @see MemberEvent
 */
public class MediaActionEvent extends Event {
    /**
     * Also used as the prefix of toString output.
     */
    private static final String TAG = MediaActionEvent.class.getName();

    /**
     * to id of the member the event is asking to do action on
     */
    private final String toMemberId;

    /**
     * the type of media action that the member has generated
     */
    private final EMediaActionEventType mediaActionEventType;

    /**
     * media action state
     */
    private final EMediaActionState state;


    /**
     * Constructs a new  Event object and sets the type and sequence Id using the parameter values.
     *
     * @param sequenceId           Sequence Number of event.
     * @param fromMemberId         id of member sent this events.
     * @param toMemberId           id of member the event is asking to do action on.
     * @param conversationId       id of conversation to which this event belongs.
     * @param timestamp            when did the event occur
     * @param eventEmbeddedInfo    Embedded user details
     * @param mediaActionEventType the type of media action that the member has generated
     * @param state                media action state
     */
    public MediaActionEvent(@NonNull final Integer sequenceId, @NonNull final String fromMemberId,
                            @NonNull final String toMemberId, @NonNull final String conversationId, @NonNull final String timestamp,
                            @Nullable final EventEmbeddedInfo eventEmbeddedInfo, @NonNull final EMediaActionEventType mediaActionEventType, @Nullable EMediaActionState state) {
        // The event type is always MEDIA_ACTION; mediaActionEventType tells which action was
        // requested.
        super(EEventType.MEDIA_ACTION, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        Log.d(TAG, TAG+" ctr with sequenceId: " + sequenceId + " fromMemberId: " +fromMemberId + " toMemberId:" + toMemberId+
                " conversationId:"+conversationId+" timestamp: " +timestamp+ " mediaActionEventType:" + mediaActionEventType+
                " EMediaActionState:"+state);
        this.toMemberId = toMemberId;
        this.mediaActionEventType = mediaActionEventType;
        this.state = state;
    }

    /**
     * Reads in the order writeToParcel writes: base fields, toMemberId, action type, state.
     */
    private MediaActionEvent(Parcel in) {
        super(in);
        toMemberId = in.readString();
        mediaActionEventType = (EMediaActionEventType) in.readSerializable();
        // state may be null. A null written with writeSerializable reads back as null, so the cast
        // is left with null.
        state = (EMediaActionState) in.readSerializable();
        Log.d(TAG, "parcel ctr: " +toString());
    }

    /**
     * to get toMemberId
     *
     * @return member id
     */
    @NonNull
    private String getToMemberId() {
        // Used only by toString within this class.
        return toMemberId;
    }

    @Override
    public String toString() {
        // The output omits sequenceId and conversationId.
        return TAG+"{" +
                "toMemberId='" + getToMemberId() + '\'' +
                ", fromMemberId='" + getFromMemberId() + '\'' +
                ", timestamp=" +getTimestamp() + '\''+
                ", EMediaActionEventType=" + mediaActionEventType+ '\'' +
                ", EMediaActionState=" + state +
                '}';
    }

    /**
     * To get the media action type
     *
     * @return mediaActionEventType
     */
    public final EMediaActionEventType getMediaActionEventType() {
        return mediaActionEventType;
    }

    /**
     * To get state
     *
     * @return state
     */
    public final EMediaActionState getState() {
        return state;
    }

    /**
     * equals and hashCode are inherited from Event, so toMemberId, the action type and state play
     * no part in equality.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(toMemberId);
        dest.writeSerializable(mediaActionEventType);
        // Enums are written as Serializable. The parcel constructor casts them back, so both sides
        // must keep the same enum classes.
        dest.writeSerializable(state);
    }

    public static final Creator<MediaActionEvent> CREATOR = new Creator<MediaActionEvent>() {
        @Override
        public MediaActionEvent createFromParcel(Parcel in) {
            return new MediaActionEvent(in);
        }

        @Override
        public MediaActionEvent[] newArray(int size) {
            return new MediaActionEvent[size];
        }
    };
}
