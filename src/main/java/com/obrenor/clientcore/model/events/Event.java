package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.utils.DateUtils;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Date;

/**
 * This class holds the details about a conversation event.
 */
public class Event implements Serializable, Parcelable {

    /**
     * Base type of conversation events. It can be sent through both Java serialization and Android
     * parcels, and Gson field names come from the SerializedName values.
     */
    private static final String TAG = Event.class.getName();
    /**
     * type of event
     */
    private final EEventType type;
    /**
     * Sequence Number of event
     */
    @SerializedName("id")
    private final Integer sequenceId;
    /**
     * id of member sent this event
     */
    @SerializedName("from")
    private final String fromMemberId;
    /**
     * id of conversation to which this event belongs
     */
    @SerializedName("cid")
    private final String conversationId;
    /**
     * when did the event occur
     */
    @SerializedName("timestamp")
    private final String timestamp;
    /**
     * Embedded user details
     */
    @SerializedName("_embedded")
    private final EventEmbeddedInfo eventEmbeddedInfo;


    /**
     * Constructs a new  Event object and sets the appropriate sequence Id, member Id. and conversation Id
     * with values passed in and the event type with the type of event
     *
     * @param type             type of event.
     * @param sequenceId       Sequence Number of event.
     * @param fromMemberId     id of member sent this event
     * @param conversationId   id of conversation to which this event belongs
     * @param timestamp        when did the event occur
     * @param eventEmbeddedInfo Embedded user details
     */
    public Event(@NonNull final EEventType type, @NonNull final Integer sequenceId, @Nullable final String fromMemberId,
                 @NonNull final String conversationId, @NonNull final String timestamp, @Nullable final
                 EventEmbeddedInfo eventEmbeddedInfo) {
        // Every constructed event is logged, including its embedded user details.
        Log.d(TAG, "Event ctr with type = " + type + " sequenceId = " + sequenceId + " fromMemberId: " +fromMemberId+
            " conversationId: "+conversationId+" timestamp: " +timestamp+ " eventEmbeddedInfo: "+eventEmbeddedInfo);
        this.type = type;
        this.sequenceId = sequenceId;
        this.fromMemberId = fromMemberId;
        this.conversationId = conversationId;
        this.timestamp = timestamp;
        this.eventEmbeddedInfo = eventEmbeddedInfo;
    }


    /**
     * Constructs a new  Event object by reading event from the parcel.
     *
     * @param in parcel object containing event data. used to ensure the event objects support parcelable interface.
     */
    Event(Parcel in) {
        // The type is restored from its enum ordinal. Reordering or inserting EEventType constants
        // changes what existing parcels decode to, and an ordinal beyond the constants throws
        // ArrayIndexOutOfBoundsException.
        type = EEventType.values()[in.readInt()];
        // The read order here must mirror writeToParcel exactly. Subclasses read their own fields
        // only after these six.
        sequenceId = in.readInt();
        fromMemberId = in.readString();
        conversationId = in.readString();
        timestamp = in.readString();
        eventEmbeddedInfo = in.readParcelable(EventEmbeddedInfo.class.getClassLoader());
        Log.d(TAG, "parcel ctr: "+toString());
    }

    /**
     * To get the object type
     *
     * @return type of the object
     */
    public EEventType getType() {
        return type;
    }

    /**
     * Used by client SDK to get the conversation id of the {@link Event} in the form of {@link String}
     *
     * @return conversation id of the {@link Event}
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * Get the sequence number of the event
     *
     * @return a sequence number
     * @see Event
     */
    public Integer getSequenceId() {
        return sequenceId;
    }

    /**
     * Used by client SDK to get the member id that the SDK received  in the form of {@link String}
     *
     * @return member id of the member who sent the {@link Event}
     */
    public String getFromMemberId() {
        return fromMemberId;
    }

    /**
     * Used by client SDK to get the creation date parsed from the received timestamp
     *
     * @return date when the {@link Event} occurred
     */
    public Date getCreationDate() {
        // The timestamp string is parsed again on every call; nothing is cached.
        return DateUtils.getDateFromString(timestamp);
    }

    /**
     * Used by client SDK to get creation timestamp that the SDK received  in the form of {@link String}
     *
     * @return timestamp of the {@link Event}
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Get the {@link Event} _embedded
     *
     * @return the EventEmbeddedInfo containing information about the event sender.
     * @see Event
     */
    public EventEmbeddedInfo getEventEmbeddedInfo() {
        return eventEmbeddedInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "Event{" +
                "type=" + type +
                ", sequenceId=" + sequenceId +
                ", fromMemberId='" + fromMemberId + '\''+
                ", conversationId='" + conversationId + '\'' +
                ", timestamp='" +timestamp+ '\'' +
                ", eventEmbeddedInfo=" + eventEmbeddedInfo +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is type, sequence id, from, cid, timestamp, embedded info. Event(Parcel)
        // reads in the same order, and subclasses append after it.
        dest.writeInt(type.ordinal());
        // writeInt unboxes the Integer, so a null sequenceId throws NullPointerException at this
        // point.
        dest.writeInt(sequenceId);
        dest.writeString(fromMemberId);
        dest.writeString(conversationId);
        dest.writeString(timestamp);
        // A null embedded info is written as a null marker and reads back as null.
        dest.writeParcelable(eventEmbeddedInfo, flags);
    }

    /**
     * The Creator that instantiates objects from the Parcel.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel in) {
            // Always builds a plain Event. Each subclass declares its own CREATOR so its extra
            // fields are read.
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof accepts any subclass, but only the base fields are compared here.
        if (!(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        // Each field is compared null-safely: two nulls count as equal, and a null against a
        // non-null does not.
        if (getType() != null ? !getType().equals(event.getType()) : event.getType() != null) {
            return false;
        }
        if (getSequenceId() != null ? !getSequenceId().equals(event.getSequenceId()) : event.getSequenceId() != null) {
            return false;
        }
        if (getFromMemberId() != null ? !getFromMemberId().equals(event.getFromMemberId()) : event.getFromMemberId() != null) {
            return false;
        }
        if (getConversationId() != null ? !getConversationId().equals(event.getConversationId()) : event.getConversationId() != null) {
            return false;
        }
        if (getTimestamp() != null ? !getTimestamp().equals(event.getTimestamp()) : event.getTimestamp() != null) {
            return false;
        }
        return (getEventEmbeddedInfo() != null ? getEventEmbeddedInfo().equals(event.getEventEmbeddedInfo()) : event.getEventEmbeddedInfo() == null);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal events hash alike; a null field contributes
        // 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (sequenceId != null ? sequenceId.hashCode() : 0);
        result = 31 * result + (fromMemberId != null ? fromMemberId.hashCode() : 0);
        result = 31 * result + (conversationId != null ? conversationId.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (eventEmbeddedInfo != null ? eventEmbeddedInfo.hashCode() : 0);
        return result;
    }
}
