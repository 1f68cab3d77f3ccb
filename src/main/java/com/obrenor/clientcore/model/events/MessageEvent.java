/*
 * Represents a conversation message as an immutable Event of type MESSAGE. It carries the
 * referenced event id, the message state and type, text content, an optional image representation
 * or structured message, and a map from message state to member bundles. Objects are built
 * directly or rebuilt from a Parcel through CREATOR, with writeToParcel and the Parcel constructor
 * sharing one field order. After a parcel read, eventState is always a map, whereas the public
 * constructor may store null; getEventState hides that difference from callers.
 */
package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.model.events.message.Message;
import com.obrenor.clientcore.model.member.MemberForMessageStateBundle;
import com.obrenor.utils.logger.Log;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings(value = {"unused", "FieldCanBeLocal"})
public class MessageEvent extends Event {

  private static final String TAG = MessageEvent.class.getName();

  private final int refEventId;
  // Enum values travel through the parcel as Serializable rather than as names or ordinals.
  private final EMessageState state;
  private final EMessageType messageType;
  private final String content;
  private final ImageRepresentation imageRepresentation;
  private final Message message;
  // Maps each message state to the list of member bundles recorded for it; the field may be null
  // when built through the public constructor.
  private final ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState;

  public MessageEvent(@NonNull final Integer sequenceId,
                      @NonNull final String fromMemberId,
                      @NonNull final String conversationId,
                      @NonNull final String timestamp,
                      @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
                      int refEventId,
                      @NonNull final EMessageState state,
                      @NonNull final EMessageType messageType,
                      @Nullable final String content,
                      @Nullable final ImageRepresentation imageRepresentation,
                      @Nullable final Message message,
                      @Nullable final ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState) {

    // The event type is fixed to MESSAGE, so callers never pass it.
    super(EEventType.MESSAGE, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
    Log.d(TAG, "MessageEvent ctr with refEventId = " + refEventId + " state = " + state +
        " messageType = " + messageType + " content = " + content +
        " imageRepresentation = " + imageRepresentation + " message = " + message);

    this.refEventId = refEventId;
    this.state = state;
    this.messageType = messageType;
    this.content = content;
    this.imageRepresentation = imageRepresentation;
    this.message = message;
    this.eventState = eventState;
  }

  private MessageEvent(Parcel in) {
    // super(in) consumes the base Event fields, which writeToParcel writes before this class's own
    // fields.
    super(in);
    this.refEventId = in.readInt();
    // readSerializable returns Object, so the cast relies on writeToParcel having written an
    // EMessageState at this position.
    this.state = (EMessageState) in.readSerializable();
    this.messageType = (EMessageType) in.readSerializable();
    this.content = in.readString();
    this.imageRepresentation = in.readParcelable(ImageRepresentation.class.getClassLoader());
    // readMap fills an existing map rather than returning one, so the map is created here;
    // allocating it before reading message does not consume any parcel data.
    this.eventState = new ConcurrentHashMap<>();
    this.message = in.readParcelable(Message.class.getClassLoader());
    // Map entries are read with the class loader of the member bundles the lists hold.
    in.readMap(eventState, MemberForMessageStateBundle.class.getClassLoader());
    // Logged last so toString reports fully assigned fields.
    Log.d(TAG, "parcel ctr: " + toString());
  }

  public static final Parcelable.Creator<MessageEvent> CREATOR = new Parcelable.Creator<MessageEvent>() {
    @Override
    public MessageEvent createFromParcel(Parcel in) {
      return new MessageEvent(in);
    }

    @Override
    public MessageEvent[] newArray(int size) {
      return new MessageEvent[size];
    }
  };

  public int getRefEventId() {
    return refEventId;
  }

  public EMessageState getState() {
    return state;
  }

  public EMessageType getMessageType() {
    return messageType;
  }

  public String getContent() {
    return content;
  }

  public ImageRepresentation getImageRepresentation() {
    return imageRepresentation;
  }

  // The structured message is nullable, and whether it is present is not tied to messageType
  // anywhere in this class.
  public Message getMessage() { return message; }

  public ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> getEventState() {
    // For null this returns a fresh empty map that is not stored, so entries put into it are lost.
    return eventState == null ? new ConcurrentHashMap<>() : eventState;
  }

  @Override
  public String toString() {
    return "MessageEvent{refEventId='" + refEventId + '\'' + ", state=" + state + ", messageType=" + messageType
        + ", content='" + content + '\'' + ", imageRepresentation=" + imageRepresentation
        + ", message=" + message + ", eventState=" + eventState + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(refEventId);
    // Written as Serializable to match the cast reads in the Parcel constructor.
    dest.writeSerializable(state);
    dest.writeSerializable(messageType);
    dest.writeString(content);
    dest.writeParcelable(imageRepresentation, flags);
    dest.writeParcelable(message, flags);
    // Written last, after message, matching the read order; restored entries go into the map
    // created by the Parcel constructor.
    dest.writeMap(eventState);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MessageEvent)) {
      return false;
    }
    MessageEvent messageEvent = (MessageEvent) o;
    // Event's own equality is checked before any of the fields declared here.
    if (!super.equals(o)) {
      return false;
    }
    if (refEventId != messageEvent.refEventId) {
      return false;
    }
    if (!Objects.equals(state, messageEvent.state)) {
      return false;
    }
    if (!Objects.equals(messageType, messageEvent.messageType)) {
      return false;
    }
    if (!Objects.equals(content, messageEvent.content)) {
      return false;
    }
    if (!Objects.equals(imageRepresentation, messageEvent.imageRepresentation)) {
      return false;
    }
    if (!Objects.equals(message, messageEvent.message)) {
      return false;
    }
    // A null map and an empty map compare unequal here, so an event built with null differs from
    // its parcelled copy, which has an empty map.
    return Objects.equals(eventState, messageEvent.eventState);
  }

  @Override
  public int hashCode() {
    // Starts from Event's hash; refEventId is added as is, and null references add 0 at each
    // 31-multiplied step.
    int result = super.hashCode();
    result = 31 * result + refEventId;
    result = 31 * result + (state != null ? state.hashCode() : 0);
    result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + (imageRepresentation != null ? imageRepresentation.hashCode() : 0);
    result = 31 * result + (message != null ? message.hashCode() : 0);
    result = 31 * result + (eventState != null ? eventState.hashCode() : 0);
    return result;
  }
}
