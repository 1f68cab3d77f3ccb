/*
 * Represents a status report about an earlier message as an Event of type MEMBER_MESSAGE_STATUS.
 * It carries the original event id, channel type, from and to endpoints, an optional message UUID,
 * and loosely typed content and error maps. Objects are built directly or rebuilt from a Parcel
 * through CREATOR, and writeToParcel writes fields in the same order the Parcel constructor reads
 * them. Equality looks only at the fields declared here and never consults Event's equality, and
 * the hash is seeded with the fixed event name rather than Event's hash.
 */
package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;

import java.util.HashMap;
import java.util.Objects;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class MemberMessageStatusEvent extends Event {

  // Parcelable hook that sends every restore through the private Parcel constructor.
  public static final Parcelable.Creator<MemberMessageStatusEvent> CREATOR = new Parcelable.Creator<MemberMessageStatusEvent>() {
    @Override
    public MemberMessageStatusEvent createFromParcel(Parcel in) {
      return new MemberMessageStatusEvent(in);
    }

    @Override
    public MemberMessageStatusEvent[] newArray(int size) {
      return new MemberMessageStatusEvent[size];
    }
  };

  // One constant shared by all instances; it is both exposed through getEventName and used as the
  // starting value of hashCode.
  private static final String eventName = "member:message:status";
  private final Integer originalEventId;
  private final String channelType;
  private final String from;
  private final String to;
  private final String messageUuid;
  // Raw map types: the constructor accepts HashMap<String, Object>, but once stored, the element
  // types are no longer checked.
  private final HashMap error;
  private final HashMap content;

  public MemberMessageStatusEvent(@NonNull Integer sequenceId,
                                  @NonNull String fromMemberId,
                                  @NonNull String conversationId,
                                  @NonNull String timestamp,
                                  @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                                  @NonNull Integer originalEventId,
                                  @NonNull String channelType,
                                  @NonNull String from,
                                  @NonNull String to,
                                  @NonNull HashMap<String, Object> content,
                                  @Nullable String messageUuid,
                                  @Nullable HashMap<String, Object> error) {

    // The event type is fixed here, so callers supply only the shared event fields and the status
    // details.
    super(EEventType.MEMBER_MESSAGE_STATUS, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);

    this.originalEventId = originalEventId;
    this.channelType = channelType;
    this.from = from;
    this.to = to;
    this.content = content;
    this.messageUuid = messageUuid;
    this.error = error;
  }

  private MemberMessageStatusEvent(Parcel in) {
    // Base Event fields come first in the parcel, so they must be consumed before this class's
    // fields.
    super(in);
    // The int read here is boxed back into the Integer field.
    this.originalEventId = in.readInt();
    this.channelType = in.readString();
    this.from = in.readString();
    this.to = in.readString();
    this.messageUuid = in.readString();
    // content is read before error, matching the write order; changing either side alone shifts
    // every later read.
    this.content = in.readHashMap(HashMap.class.getClassLoader());
    this.error = in.readHashMap(HashMap.class.getClassLoader());
  }

  public static String getEventName() {
    return eventName;
  }

  public Integer getOriginalEventId() {
    return originalEventId;
  }

  public String getChannelType() {
    return channelType;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public String getMessageUuid() {
    return messageUuid;
  }

  public HashMap getError() {
    return error;
  }

  public HashMap getContent() {
    return content;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    // writeInt unboxes originalEventId, so the field must be non-null whenever the event is
    // parcelled.
    parcel.writeInt(originalEventId);
    parcel.writeString(channelType);
    parcel.writeString(from);
    parcel.writeString(to);
    parcel.writeString(messageUuid);
    parcel.writeMap(content);
    parcel.writeMap(error);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MemberMessageStatusEvent)) {
      return false;
    }
    // Only this class's fields are compared below, so two events that differ just in base Event
    // fields are equal.
    MemberMessageStatusEvent memberMessageStatusEvent = (MemberMessageStatusEvent) o;
    if (!Objects.equals(originalEventId, memberMessageStatusEvent.originalEventId)) {
      return false;
    }
    if (!Objects.equals(channelType, memberMessageStatusEvent.channelType)) {
      return false;
    }
    if (!Objects.equals(from, memberMessageStatusEvent.from)) {
      return false;
    }
    if (!Objects.equals(to, memberMessageStatusEvent.to)) {
      return false;
    }
    if (!Objects.equals(messageUuid, memberMessageStatusEvent.messageUuid)) {
      return false;
    }
    if (!Objects.equals(error, memberMessageStatusEvent.error)) {
      return false;
    }
    return Objects.equals(content, memberMessageStatusEvent.content);
  }

  @Override
  public int hashCode() {
    // Every instance starts from the same constant; null fields add 0 at each 31-multiplied step.
    int result = eventName.hashCode();
    result = 31 * result + (originalEventId != null ? originalEventId.hashCode() : 0);
    result = 31 * result + (messageUuid != null ? messageUuid.hashCode() : 0);
    result = 31 * result + (channelType != null ? channelType.hashCode() : 0);
    result = 31 * result + (from != null ? from.hashCode() : 0);
    result = 31 * result + (to != null ? to.hashCode() : 0);
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + (error != null ? error.hashCode() : 0);
    return result;
  }
}
