/*
 * Carries a member event of a conversation. It converts a core MemberEvent into a NexmoEvent of
 * type MEMBER, maps the core state to NexmoMemberState, wraps the channel in NexmoChannel, and
 * keeps the affected member id and the invited-by value. Its fields are final once constructed. It
 * can be written to and restored from a Parcel, where its own fields follow the base event's
 * fields in a fixed order.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.utils.logger.Log;

import java.util.Objects;

public class NexmoMemberEvent extends NexmoEvent implements Parcelable {

	public static final Creator<NexmoMemberEvent> CREATOR = new Creator<NexmoMemberEvent>() {
		@Override
		public NexmoMemberEvent createFromParcel(Parcel in) {
			return new NexmoMemberEvent(in);
		}

		@Override
		public NexmoMemberEvent[] newArray(int size) {
			return new NexmoMemberEvent[size];
		}
	};
	private final NexmoMemberState state;
	private final NexmoChannel channel;
	private final String memberId;
	@Nullable
	private final String invitedBy;
	private static final String TAG = NexmoMemberEvent.class.getName();


	NexmoMemberEvent(@NonNull final MemberEvent memberEvent, @NonNull final String fromMemberId,
	                 @Nullable final String memberId, @NonNull NexmoConversation conversation) {
		// The core sequence id is narrowed to the int event id with intValue(). Embedded info is
		// wrapped only when the core event has it; otherwise the base event receives null.
		super(NexmoEventType.MEMBER, memberEvent.getSequenceId().intValue(), memberEvent.getTimestamp(),
				fromMemberId, memberEvent.getEventEmbeddedInfo() != null ?
						new NexmoEventEmbeddedInfo(memberEvent.getEventEmbeddedInfo()) : null, conversation);
		this.memberId = memberId;
		this.state = NexmoMemberState.fromCoreMemberState(memberEvent.getState());
		this.channel = new NexmoChannel(memberEvent.getChannel());
		this.invitedBy = memberEvent.getInvitedBy();
	}

	private NexmoMemberEvent(Parcel in) {
		super(in);
		// Must read the state ordinal, the channel, the member id and invited-by in exactly the
		// order writeToParcel writes them. invitedBy may come back null.
		this.state = NexmoMemberState.values()[in.readInt()];
		this.channel = in.readParcelable(NexmoChannel.class.getClassLoader());
		this.memberId = in.readString();
		this.invitedBy = in.readString();
		Log.d(TAG, "parcel ctr: " + this.toString());
	}


	public NexmoMemberState getState() {
		return state;
	}

	public NexmoChannel getChannel() {
		return channel;
	}

	@NonNull
	@Override
	public String toString() {
		// Lists only this class's own fields, not the base event's.
		return "NexmoMemberEvent{" +
				"state=" + state +
				", channel=" + channel +
				", memberId='" + memberId + '\'' +
				", invitedBy='" + invitedBy + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		NexmoMemberEvent that = (NexmoMemberEvent) o;
		return Objects.equals(invitedBy, that.invitedBy) &&
				state == that.state &&
				Objects.equals(channel, that.channel) &&
				Objects.equals(memberId, that.memberId);
	}

	@Override
	public int hashCode() {
		// Mixes the base hash with the same four fields that equals compares, so equal events get
		// equal hashes.
		return Objects.hash(super.hashCode(), state, channel, memberId, invitedBy);
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(state.ordinal());
		dest.writeParcelable(channel, flags);
		dest.writeString(memberId);
		dest.writeString(invitedBy);
	}

	public String getMemberId() {
		return memberId;
	}

	@Nullable
	public String getInvitedBy() {
		return invitedBy;
	}
}
