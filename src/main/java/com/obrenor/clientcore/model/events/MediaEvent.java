package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.enums.EMediaState;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.utils.logger.Log;

/**
 * This class holds the details about a member's media event
 *
 * @see Event
 */
public class MediaEvent extends Event {
    /**
     * Also used as the tag for InternalMediaStatusEvent's logger.
     */
    private static final String TAG = MediaEvent.class.getName();
    private static final String eventName = "member:media";

    /**
     * contains information about the media type
     */
    private final EMediaType mediaType;
    /**
     * contains information about the member's media state
     */
    private final EMediaState mediaState;
    /**
     * whether the member's media is muted
     */
    private final boolean muted;
    /**
     * whether the member's media is earmuffed
     */
    private final boolean earmuffed;

    /**
     * Constructs a new  Event object and sets the type and sequence Id using the parameter values.
     *
     * @param sequenceId        Sequence Number of event
     * @param fromMemberId      id of member sent this events
     * @param conversationId    id of conversation to which this event belongs
     * @param timestamp         when did the event occur
     * @param eventEmbeddedInfo Embedded user details
     * @param mediaType         contains information about the media type
     * @param mediaState        contains information about the member's media state
     * @param muted             whether the member's media is muted
     * @param earmuffed         whether the member's media is earmuffed
     */
    public MediaEvent(@NonNull final Integer sequenceId, @NonNull final String fromMemberId, @NonNull final
    String conversationId, @NonNull final String timestamp, @Nullable final EventEmbeddedInfo eventEmbeddedInfo, @NonNull final EMediaType mediaType,
                      @NonNull final EMediaState mediaState, final boolean muted, final boolean earmuffed) {
        // The event type is always MEDIA.
        super(EEventType.MEDIA, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        this.mediaType = mediaType;
        this.mediaState = mediaState;
        this.muted = muted;
        this.earmuffed = earmuffed;
        // Logs the event after all fields are set. Only media type and state appear, because
        // toString prints just those.
        Log.d(TAG, toString());
    }

    /**
     * Reads in the order writeToParcel writes: base fields, media type, media state, muted byte,
     * earmuffed byte.
     */
    private MediaEvent(Parcel in) {
        super(in);
        mediaType = (EMediaType) in.readSerializable();
        mediaState = (EMediaState) in.readSerializable();
        // Flags are stored as one byte each. Any non-zero byte reads as true, and writeToParcel
        // only writes 1 or 0.
        muted = in.readByte() != 0;
        earmuffed = in.readByte() != 0;
        Log.d(TAG, "parcel ctr: "+toString());
    }

    /**
     * To get the event name
     *
     * @return eventName
     */
    public static String getEventName() {
        // Static and shared by every MediaEvent; it is the name "member:media", not per-event
        // data.
        return eventName;
    }

    /**
     * To get media type info
     *
     * @return media type info
     */
    @NonNull
    public EMediaType getMediaType() {
        return mediaType;
    }

    /**
     * To get media state info
     *
     * @return media state info
     */
    @NonNull
    public EMediaState getMediaState() {
        return mediaState;
    }

    /**
     * To know is member muted his media?
     *
     * @return boolean muted
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * To know is member earmuffed his media?
     *
     * @return boolean isEarmuffed
     */
    public boolean isEarmuffed() {
        return earmuffed;
    }

    @Override
    public String toString() {
        // Shows only media type and state. Base fields and the muted and earmuffed flags are left
        // out.
        return "MediaEvent{" +
                "mediaType=" + mediaType +
                ", mediaState=" + mediaState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mediaType);
        dest.writeSerializable(mediaState);
        // Parcel has no single boolean write used here, so each flag is stored as a byte: 1 for
        // true, 0 for false.
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeByte((byte) (earmuffed ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MediaEvent)) {
            return false;
        }
        MediaEvent mediaEvent = (MediaEvent) o;

        // The base fields must match before the media fields are compared.
        if (!super.equals(o)) {
            return false;
        }
        if (mediaType != null ? !mediaType.equals(mediaEvent.mediaType) : mediaEvent.mediaType != null) {
            return false;
        }
        // muted and earmuffed are not compared, so two events that differ only in those flags are
        // equal.
        return (mediaState != null ? mediaState.equals(mediaEvent.mediaState) : mediaEvent.mediaState == null);
    }

    @Override
    public int hashCode() {
        // Uses the base hash plus media type and state, leaving out the flags just as equals does,
        // so equal events hash alike.
        int result = super.hashCode();
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        result = 31 * result + (mediaState != null ? mediaState.hashCode() : 0);
        return result;
    }

    /**
     * Required so that a MediaEvent unparcels with its media fields rather than as a plain Event.
     */
    public static final Creator<MediaEvent> CREATOR = new Creator<MediaEvent>() {
        public MediaEvent createFromParcel(Parcel in) {
            return new MediaEvent(in);
        }

        public MediaEvent[] newArray(int size) {
            return new MediaEvent[size];
        }
    };
}
