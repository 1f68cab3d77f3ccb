/*
 * Holds the fields shared by every conversation event: type, numeric id, timestamp string, sender
 * member id, owning conversation and optional embedded user info. A static helper maps a core
 * event to an event type, using its class and, for message events, the message type and state.
 * Subclasses use markEventState to validate a mark request and pass it to the core client's
 * markAsSeen or markAsDelivered, with the outcome reported through a request listener. They use
 * updateEventState to record in a shared concurrent map which members reached a state. Equality,
 * hashing and parceling cover all six fields.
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
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.clientcore.model.events.MediaEvent;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.events.TypingEvent;
import com.obrenor.clientcore.model.member.MemberForMessageStateBundle;
import com.obrenor.utils.DateUtils;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base class for all Event Types.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class NexmoEvent implements Serializable, Parcelable {
  // Written to a parcel as its ordinal, so the order of the NexmoEventType constants is part of
  // the parcel format.
  private final NexmoEventType eventType;
  private final int id;
  // Kept as the raw string, and getCreationDate parses it on each call.
  private final String timestamp;
  private final String fromMemberId;
  private final NexmoConversation conversation;
  private final NexmoEventEmbeddedInfo embeddedInfo;

  private static final String TAG = NexmoEvent.class.getName();

  NexmoEvent(@NonNull NexmoEventType eventType,
             final int id,
             @NonNull final String timestamp,
             @NonNull final String fromMemberId,
             @Nullable final NexmoEventEmbeddedInfo embeddedInfo,
             @Nullable final NexmoConversation conversation
  ) {
    this.eventType = eventType;
    this.id = id;
    this.timestamp = timestamp;
    this.fromMemberId = fromMemberId;
    this.embeddedInfo = embeddedInfo;
    this.conversation = conversation;
  }

  // Checks run top to bottom and the first match wins. A message event in state CREATED maps by
  // message type: TEXT to TEXT, IMAGE or ATTACHMENT to ATTACHMENT, and MESSAGE to MESSAGE. In the
  // other listed states it maps by state alone, so state SEEN with any message type gives
  // EVENT_SEEN. Other core event classes map by class, and anything unmatched is logged and gives
  // UNKNOWN. This method never returns DTMF or LEG_TRANSFER.
  static NexmoEventType getEventTypeFromCoreEvent(Event coreEvent) {
    if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getMessageType() == EMessageType.TEXT && ((MessageEvent) coreEvent).getState() == EMessageState.CREATED) {
      return NexmoEventType.TEXT;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getMessageType() == EMessageType.IMAGE && ((MessageEvent) coreEvent).getState() == EMessageState.CREATED) {
      return NexmoEventType.ATTACHMENT;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getMessageType() == EMessageType.ATTACHMENT && ((MessageEvent) coreEvent).getState() == EMessageState.CREATED) {
      return NexmoEventType.ATTACHMENT;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getMessageType() == EMessageType.MESSAGE && ((MessageEvent) coreEvent).getState() == EMessageState.CREATED) {
      return NexmoEventType.MESSAGE;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getState() == EMessageState.SEEN) {
      return NexmoEventType.EVENT_SEEN;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getState() == EMessageState.DELIVERED) {
      return NexmoEventType.EVENT_DELIVERED;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getState() == EMessageState.SUBMITTED) {
      return NexmoEventType.EVENT_SUBMITTED;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getState() == EMessageState.REJECTED) {
      return NexmoEventType.EVENT_REJECTED;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getState() == EMessageState.UNDELIVERABLE) {
      return NexmoEventType.EVENT_UNDELIVERABLE;
    }
    else if (coreEvent instanceof MessageEvent && ((MessageEvent) coreEvent).getState() == EMessageState.DELETED) {
      return NexmoEventType.EVENT_DELETED;
    }
    else if (coreEvent instanceof MemberEvent) {
      return NexmoEventType.MEMBER;
    }
    else if (coreEvent instanceof TypingEvent) {
      return NexmoEventType.TYPING;
    }
    else if (coreEvent instanceof MediaEvent) {
      return NexmoEventType.MEDIA;
    }
    else if (coreEvent instanceof MediaActionEvent) {
      return NexmoEventType.MEDIA_ACTION;
    }
    else if (coreEvent instanceof LegStatusEvent) {
      return NexmoEventType.LEG_STATUS;
    }
    else if (coreEvent instanceof MemberMessageStatusEvent) {
      return NexmoEventType.MEMBER_MESSAGE_STATUS;
    }
    else if (coreEvent instanceof CustomEvent) {
      return NexmoEventType.CUSTOM;
    }
    else {
      Log.i(TAG, TAG+" " + coreEvent.toString()+" " + coreEvent.getClass().toString());
      return NexmoEventType.UNKNOWN;
    }
  }

  /**
   * The conversation id this event was sent to.
   *
   * @return the conversation identifier.
   */
  @NonNull
  public String getConversationId() {
    // Delegates to the owning conversation, so the event must have been created with one.
    return conversation.getConversationId();
  }

  /**
   * The event id.
   *
   * @return the id.
   */
  public int getId() {
    return id;
  }

  /**
   * The event creation date.
   *
   * @return date
   */
  @Nullable
  public Date getCreationDate() {
    // Parses the stored timestamp on every call and may return null, as the annotation declares.
    return DateUtils.getDateFromString(timestamp);
  }

  /**
   * The Member Id of the user who generated this event.
   *
   * @return The Id
   */
  @NonNull
  public String getFromMemberId() {
    return fromMemberId;
  }

  /**
   * The event type.
   *
   * @return The type.
   */
  @NonNull
  public NexmoEventType getEventType() {
    return eventType;
  }

  /**
   * The conversation this event belongs to.
   * @return the conversation.
   */
  @NonNull
  public NexmoConversation getConversation() {
    return conversation;
  }

  /**
   * Embedded Info belonging to this event.
   * @return the info
   */
  @Nullable
  public NexmoEventEmbeddedInfo getEmbeddedInfo(){return embeddedInfo;}

  // ----------------------------------
  // ---------Mark event state---------
  // ----------------------------------

  protected void markEventState(final NexmoRequestListener listener, final Map<EMessageState, List<MemberForMessageStateBundle>> eventState,
                                EMessageType messageType, final EMessageState desiredState) {
    // When any of the checks below returns early, the listener gets onError with the reason.
    if (messageType != EMessageType.TEXT &&  messageType != EMessageType.IMAGE && messageType != EMessageType.MESSAGE) {
      // Only TEXT, IMAGE and MESSAGE message types can be marked. Anything else, including
      // ATTACHMENT, is refused before any request is sent.
      Log.d(TAG, TAG+":markAsSeen:onError() with error: message type must be IMAGE, TEXT or MESSAGE");
      listener.onError(new NexmoApiError("invalid-arguments", "message type must be IMAGE, TEXT or MESSAGE", null, null));
      return;
    }
    if (desiredState != EMessageState.SEEN && desiredState != EMessageState.DELIVERED) {
      // Only SEEN and DELIVERED can be requested, matching the two branches of the switch below.
      Log.d(TAG, TAG+":markAsSeen:onError() with error: desired state must be SEEN or DELIVERED");
      listener.onError(new NexmoApiError("invalid-arguments", "desired state must be SEEN or DELIVERED", null, null));
      return;
    }
    Log.d(TAG, TAG+":markAs"+desiredState+"()");
    // Needs the conversation and its own member to be set. A member cannot mark its own message,
    // so this member's id is compared with the event's sender.
    String myMemberId = getConversation().getMyMember().getMemberId();
    String fromMemberId = getFromMemberId();
    if (myMemberId.equals(fromMemberId)) {
      Log.d(TAG, TAG+":markAs"+desiredState+":onError() with error: cannot-mark-own-message");
      listener.onError(new NexmoApiError("cannot-mark-own-message", "cannot mark one's own message", null, getConversation().getConversationId()));
      return;
    }
    // Scans the members already recorded for the desired state. A null map, or no entry for that
    // state, means nobody has marked it yet and the request goes ahead. For example, if eventState
    // maps SEEN to a bundle with this member's id, a SEEN request stops with already-marked while
    // a DELIVERED request proceeds.
    Boolean alreadyMarked = false;
    if (eventState!=null) {
      Iterator<MemberForMessageStateBundle> i;
      List<MemberForMessageStateBundle> desiredStateMemberList = eventState.get(desiredState);
      if (desiredStateMemberList != null) {
        for (i = desiredStateMemberList.iterator(); i.hasNext(); ) {
          MemberForMessageStateBundle member = i.next();
            if (member.getMemberId().equals(myMemberId)) {
              alreadyMarked = true;
              break;
            }
          }
        }
      }
    if (alreadyMarked) {
      Log.d(TAG, TAG+":markAs"+desiredState+":onError() with error: already-marked");
      listener.onError(new NexmoApiError("already-marked", "the message is already marked " + desiredState, null, getConversation().getConversationId()));
      return;
    }

    // Only the request is sent here. The listener is answered from the core client's callback,
    // with failures converted through NexmoApiError.fromCoreError. This method does not update
    // eventState itself.
    switch (desiredState) {
      case SEEN:
        NexmoClient.get()
                .getCoreConversationClient()
                .markAsSeen(getConversation().getConversationId(),getConversation().getMyMember().getMemberId(), getId(), messageType, new ICoreAPIActionListener<Void>() {
                  @Override
                  public void onError(CoreConversationApiError coreConversationApiError) {
                    Log.d(TAG, TAG+":markAsSeen:onError() with error: "+coreConversationApiError.toString());
                    listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                  }

                  @Override
                  public void onSuccess(Void data) {
                    Log.d(TAG, TAG+":markAsSeen:onSuccess()");
                    listener.onSuccess(data);
                  }
                });
        break;
      case DELIVERED:
        NexmoClient.get()
                .getCoreConversationClient()
                .markAsDelivered(getConversation().getConversationId(),getConversation().getMyMember().getMemberId(), getId(), messageType, new ICoreAPIActionListener<Void>() {
                  @Override
                  public void onError(CoreConversationApiError coreConversationApiError) {
                    Log.d(TAG, TAG+":markAsDelivered:onError() with error: "+coreConversationApiError.toString());
                    listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                  }

                  @Override
                  public void onSuccess(Void data) {
                    Log.d(TAG, TAG+":markAsDelivered:onSuccess()");
                    listener.onSuccess(data);
                  }
                });
        break;
    }
  }

  // Records that a member reached SEEN or DELIVERED by appending its bundle to the list for that
  // state, creating the list on first use. Any other state is logged and ignored. Duplicates are
  // not checked, so calling this twice for the same member adds that member twice.
  protected void updateEventState(@NonNull
                                       ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventState,
                                       @NonNull
                                       EMessageState messageState, @NonNull MemberForMessageStateBundle memberState) {
    if (messageState != EMessageState.DELIVERED && messageState != EMessageState.SEEN) {
      Log.d(TAG, TAG+":updateEventState:onError() with error: message state must be SEEN or DELIVERED");
      return;
    }

    if (!eventState.containsKey(messageState)) {
      eventState.put(messageState, new ArrayList<MemberForMessageStateBundle>());
    }

    eventState.get(messageState).add(memberState);
  }

  /**
   * Returns a string representation of the event.
   *
   * @return the string.
   */
  @NonNull
  @Override
  public String toString() {
    // Includes the conversation's full string form, not only its id.
    return "NexmoEvent{" +
            "eventType=" + eventType +
            ", id=" + id +
            ", timestamp='" + timestamp + '\'' +
            ", fromMemberId='" + fromMemberId + '\'' +
            ", conversation=" + conversation +
            ", embeddedInfo=" + embeddedInfo +
            '}';
  }

  /**
   * Returns if the two events are the same
   *
   * @return the binary answer.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    NexmoEvent that = (NexmoEvent) o;

    if (eventType != that.eventType) {
      return false;
    }
    if (id != that.id) {
      return false;
    }
    // timestamp and fromMemberId are compared directly and so must be non-null. conversation and
    // embeddedInfo may be null on either side.
    if (!timestamp.equals(that.timestamp)) {
      return false;
    }
    if (!fromMemberId.equals(that.fromMemberId)) {
      return false;
    }
    if (!Objects.equals(conversation,  that.conversation)) {
      return false;
    }

    return Objects.equals(embeddedInfo, that.embeddedInfo);
  }

  /**
   * The hash.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() {
    // Uses the same six fields as equals, with the two optional ones hashing as 0 when null, so
    // equal events hash alike.
    int result = eventType.hashCode();
    result = 31 * result + id;
    result = 31 * result + timestamp.hashCode();
    result = 31 * result + fromMemberId.hashCode();
    result = 31 * result + (conversation != null ? conversation.hashCode() : 0);
    result = 31 * result + (embeddedInfo != null ? embeddedInfo.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the parcel constructor below. The type is written as its
    // ordinal, the conversation with flag 0, and embeddedInfo with the caller's flags.
    dest.writeInt(this.eventType.ordinal());
    dest.writeInt(this.id);
    dest.writeString(this.timestamp);
    dest.writeString(this.fromMemberId);
    dest.writeParcelable(this.conversation, 0);
    dest.writeParcelable(this.embeddedInfo,flags);
  }

  NexmoEvent(Parcel in) {
    // Reads in writeToParcel's order. The ordinal indexes NexmoEventType.values(), so it must fit
    // the current constant list.
    this.eventType = NexmoEventType.values()[in.readInt()];
    this.id = in.readInt();
    this.timestamp = in.readString();
    this.fromMemberId = in.readString();
    // Each nested parcelable is read with its own class's loader.
    this.conversation = in.readParcelable(NexmoConversation.class.getClassLoader());
    this.embeddedInfo = in.readParcelable(NexmoEventEmbeddedInfo.class.getClassLoader());
  }

  // Rebuilds a plain NexmoEvent. NexmoDeliveredEvent has its own CREATOR, which also reads its
  // extra field.
  public static final Parcelable.Creator<NexmoEvent> CREATOR = new Parcelable.Creator<NexmoEvent>() {
    @Override
    public NexmoEvent createFromParcel(Parcel source) {
      return new NexmoEvent(source);
    }

    @Override
    public NexmoEvent[] newArray(int size) {
      return new NexmoEvent[size];
    }
  };
}
