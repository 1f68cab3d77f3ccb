/*
 * Holds a member message status event, a NexmoEvent of type MEMBER_MESSAGE_STATUS. It records
 * which earlier event it reports on, the channel type, the from and to values, an optional message
 * UUID, and free-form content and error maps. It is built either from explicit values or by
 * copying a core MemberMessageStatusEvent. Its fields are final, though the getters hand out the
 * maps themselves. It can be written to and restored from a Parcel after the base event's fields.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;

import java.util.HashMap;
import java.util.Objects;

public class NexmoMemberMessageStatusEvent extends NexmoEvent implements Parcelable {

	public static final Creator<NexmoMemberMessageStatusEvent> CREATOR = new Creator<NexmoMemberMessageStatusEvent>() {
		@Override
		public NexmoMemberMessageStatusEvent createFromParcel(Parcel in) {
			return new NexmoMemberMessageStatusEvent(in);
		}

		@Override
		public NexmoMemberMessageStatusEvent[] newArray(int size) {
			return new NexmoMemberMessageStatusEvent[size];
		}
	};

	private final Integer originalEventId;
	private final String channelType;
	private final String from;
	private final String to;
	private final String messageUuid;
	private final HashMap error;
	private final HashMap content;


	NexmoMemberMessageStatusEvent(int id, @NonNull String timestamp, @NonNull String fromMemberId,
	                              @Nullable NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo, @Nullable NexmoConversation nexmoConversation,
	                              @NonNull Integer originalEventId, @NonNull String channelType,
	                              @NonNull String from, @NonNull String to, @NonNull HashMap<String, Object> content,
	                              @Nullable String messageUuid, @Nullable HashMap<String, Object> error) {
		super(NexmoEventType.MEMBER_MESSAGE_STATUS, id, timestamp, fromMemberId, nexmoEventEmbeddedInfo, nexmoConversation);
		this.originalEventId = originalEventId;
		this.channelType = channelType;
		this.from = from;
		this.to = to;
		this.content = content;
		this.messageUuid = messageUuid;
		this.error = error;
	}

	NexmoMemberMessageStatusEvent(@NonNull final MemberMessageStatusEvent memberMessageStatusEvent,
	                              @NonNull String fromMemberId, @Nullable NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo, @Nullable NexmoConversation nexmoConversation) {
		// The core sequence id is narrowed to int with intValue(). The embedded info and the
		// conversation come from the caller rather than from the core event.
		this(memberMessageStatusEvent.getSequenceId().intValue(),
				memberMessageStatusEvent.getTimestamp(), fromMemberId, nexmoEventEmbeddedInfo, nexmoConversation, memberMessageStatusEvent.getOriginalEventId(),
				memberMessageStatusEvent.getChannelType(), memberMessageStatusEvent.getFrom(),
				memberMessageStatusEvent.getTo(), memberMessageStatusEvent.getContent(),
				memberMessageStatusEvent.getMessageUuid(), memberMessageStatusEvent.getError());
	}

	// ********** Parcelable ********** //
	private NexmoMemberMessageStatusEvent(Parcel in) {
		super(in);
		// readInt autoboxes into the Integer field. The write side unboxes, so originalEventId
		// must be non-null before writing.
		this.originalEventId = in.readInt();
		this.channelType = in.readString();
		this.from = in.readString();
		this.to = in.readString();
		this.messageUuid = in.readString();
		// Content is read before error, mirroring writeToParcel. readHashMap uses the class loader
		// of HashMap.
		this.content = in.readHashMap(HashMap.class.getClassLoader());
		this.error = in.readHashMap(HashMap.class.getClassLoader());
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
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		NexmoMemberMessageStatusEvent that = (NexmoMemberMessageStatusEvent) o;
		if (!Objects.equals(originalEventId, that.originalEventId)) return false;
		if (!Objects.equals(channelType, that.channelType)) return false;
		// from, to and content are compared by calling equals on this object's field, so they must
		// be non-null. messageUuid and error may be null.
		if (!from.equals(that.from)) return false;
		if (!to.equals(that.to)) return false;
		if (!Objects.equals(messageUuid, that.messageUuid)) return false;
		if (!Objects.equals(error, that.error)) return false;
		return content.equals(that.content);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// originalEventId and channelType are hashed directly here, so, unlike in equals, they
		// must be non-null.
		result = 31 * result + originalEventId.hashCode();
		result = 31 * result + channelType.hashCode();
		result = 31 * result + from.hashCode();
		result = 31 * result + to.hashCode();
		result = 31 * result + Objects.hashCode(messageUuid);
		result = 31 * result + content.hashCode();
		result = 31 * result + Objects.hashCode(error);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(originalEventId);
		dest.writeString(channelType);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(messageUuid);
		// writeMap accepts only values the Parcel can write. Any other value type in content or
		// error makes the write fail.
		dest.writeMap(content);
		dest.writeMap(error);
	}
}
