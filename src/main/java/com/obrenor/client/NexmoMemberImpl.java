/*
 * Implements a conversation member. It holds the member's user, ids, channel, media flags and
 * state, builds them from either a core Member or a core MemberEvent, and lets package code update
 * the leg, media and state as later events arrive. Mute and earmuff requests go to the core
 * conversation client of the NexmoClient singleton, and each core callback is relayed to the
 * caller's NexmoRequestListener. Mute acts on the audio of the conversation's media id, while
 * earmuff targets this member and its current leg. Instances can be written to and restored from a
 * Parcel.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.CoreConversationClient;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.member.Leg;
import com.obrenor.clientcore.model.member.Media;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.utils.logger.Log;

import java.util.EnumSet;
import java.util.Objects;

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class NexmoMemberImpl implements NexmoMember {

	public static final Creator<NexmoMemberImpl> CREATOR = new Creator<NexmoMemberImpl>() {
		@Override
		public NexmoMemberImpl createFromParcel(Parcel in) {
			return new NexmoMemberImpl(in);
		}

		@Override
		public NexmoMemberImpl[] newArray(int size) {
			return new NexmoMemberImpl[size];
		}
	};
	/**
	 * The tag uses the interface's full name, so log entries read as NexmoMember rather than the
	 * implementation class.
	 */
	private static final String TAG = NexmoMember.class.getName();
	private final NexmoUser user;
	private final String memberId;
	private final NexmoChannel channel;
	private final String conversationId;
	/**
	 * media and currentState are the only mutable fields; updateMedia and updateState replace
	 * them. equals and hashCode include both, so an update changes the hash.
	 */
	private NexmoMedia media;
	private NexmoMemberState currentState;

	NexmoMemberImpl(NexmoUser user, String memberId, NexmoChannel channel, NexmoMedia media,
					NexmoMemberState currentState, String conversationId) {
		this.user = user;
		this.memberId = memberId;
		this.channel = channel;
		this.media = media;
		this.currentState = currentState;
		this.conversationId = conversationId;
	}

	NexmoMemberImpl(@NonNull final Member member) {
		// EMemberState.valueOf requires the core member's state string to match a constant name
		// exactly, including case. Any other string throws IllegalArgumentException.
		this(new NexmoUser(member.getUserId(), member.getName(), member.getDisplayName(),
						member.getImageUrl()),
				member.getId(),
				new NexmoChannel(member.getChannel()),
				new NexmoMedia(member.getMedia()),
				NexmoMemberState.fromCoreMemberState(EMemberState.valueOf(member.getState())),
				member.getConversationId());
		Log.d(TAG, TAG + ":NexmoMember() copy ctr with: " + member.toString());
	}

	NexmoMemberImpl(@NonNull final MemberEvent memberEvent) {
		// The media flags come from the event's enabled, muted and earmuffed booleans rather than
		// from a core Media object.
		this(new NexmoUser(memberEvent.getUser()), memberEvent.getMemberId(),
				new NexmoChannel(memberEvent.getChannel()), new NexmoMedia(memberEvent.isMediaEnabled(),
						memberEvent.isMuted(), memberEvent.isEarmuffed()),
				NexmoMemberState.fromCoreMemberState(memberEvent.getState()),
				memberEvent.getConversationId());
	}


	// ********** Parcelable ********** //

	NexmoMemberImpl(Parcel in) {
		// Fields are read in the order writeToParcel writes them: user, member id, channel, media,
		// state ordinal, conversation id.
		this.user = in.readParcelable(NexmoUser.class.getClassLoader());
		this.memberId = in.readString();
		this.channel = in.readParcelable(NexmoChannel.class.getClassLoader());
		this.media = in.readParcelable(Media.class.getClassLoader());
		this.currentState = NexmoMemberState.values()[in.readInt()];
		this.conversationId = in.readString();
	}


	// ********** Getters ********** //
	@Override
	@NonNull
	public NexmoUser getUser() {
		return user;
	}

	@Override
	@NonNull
	public String getMemberId() {
		return memberId;
	}

	@Override
	@NonNull
	public String getConversationId() {
		return conversationId;
	}

	@Override
	@NonNull
	public NexmoMemberState getCurrentState() {
		return currentState;
	}

	@Override
	@Nullable
	public NexmoChannel getChannel() {
		return channel;
	}

	@Override
	@NonNull
	public NexmoMedia getMedia() {
		return media;
	}

	@Override
	public void enableMute(@NonNull final NexmoRequestListener<Void> listener) {
		mute(true, listener);
	}

	@Override
	public void disableMute(@NonNull final NexmoRequestListener<Void> listener) {
		mute(false, listener);
	}

	@Override
	public void enableEarmuff(@NonNull final NexmoRequestListener<Void> listener) {
		earmuff(true, listener);
	}

	@Override
	public void disableEarmuff(@NonNull final NexmoRequestListener<Void> listener) {
		earmuff(false, listener);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		NexmoMemberImpl that = (NexmoMemberImpl) o;
		return Objects.equals(user, that.user) &&
				Objects.equals(memberId, that.memberId) &&
				Objects.equals(channel, that.channel) &&
				Objects.equals(conversationId, that.conversationId) &&
				Objects.equals(media, that.media) &&
				currentState == that.currentState;
	}

	@Override
	public int hashCode() {
		return Objects.hash(user, memberId, channel, conversationId, media, currentState);
	}


	@NonNull
	@Override
	public String toString() {
		return "NexmoMember{" +
				"user=" + user +
				", memberId='" + memberId + '\'' +
				", channel=" + channel +
				", conversationId='" + conversationId + '\'' +
				", media=" + media +
				", currentState=" + currentState +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(user, flags);
		dest.writeString(memberId);
		dest.writeParcelable(channel, flags);
		dest.writeParcelable(media, flags);
		dest.writeInt(currentState.ordinal());
		dest.writeString(conversationId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Marks the member's current leg as completed by adding a new leg with the same id and
	 * COMPLETED status. It does nothing when there is no channel, no leg, or the leg is already
	 * completed.
	 */
	void updateExpired() {
		NexmoLeg leg = channel != null ? channel.getLeg() : null;
		if (leg != null && leg.getStatus() != NexmoCallMemberStatus.COMPLETED) {
			channel.addLeg(new NexmoLeg(leg.getId(), NexmoCallMemberStatus.COMPLETED));
		}
	}

	void updateChannel(Leg leg) {
		// Requires a non-null channel; otherwise this throws NullPointerException.
		channel.addLeg(new NexmoLeg(leg));
	}

	void updateMedia(boolean mediaEnabled, boolean muted, boolean earmuff) {
		// Assigns a new media object instead of changing the old one, so a NexmoMedia obtained
		// earlier from getMedia is left as it was by this call.
		this.media = new NexmoMedia(mediaEnabled, muted, earmuff);
	}

	void updateState(MemberEvent memberEvent) {
		this.currentState = NexmoMemberState.fromCoreMemberState(memberEvent.getState());
	}

	private void mute(final boolean muteEnabled, @NonNull final NexmoRequestListener<Void> listener) {
		Log.d(TAG, TAG + ":mute() with muteEnabled: " + muteEnabled);
		// Adapts the core callback to the caller's listener. Errors are converted with
		// NexmoApiError.fromCoreError, and on success the Void data is passed through.
		ICoreAPIActionListener<Void> mediaActionListener = new ICoreAPIActionListener<Void>() {
			@Override
			public void onError(CoreConversationApiError coreConversationApiError) {
				Log.d(TAG, TAG + (muteEnabled ? ":mute" : "unmute") + ":onError() with error: " + coreConversationApiError.toString());
				listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
			}

			@Override
			public void onSuccess(Void data) {
				Log.d(TAG, TAG + (muteEnabled ? "mute" : "unmute") + ":onSuccess()");
				listener.onSuccess(data);
			}
		};

		CoreConversationClient client = NexmoClient.get().getCoreConversationClient();
		// The media of the member's conversation runs under the prewarm id during a server call.
		String mediaId = NexmoClient.get().getPrewarmLegManager().getMediaId(conversationId);

		// Muting suspends, and unmuting resumes, only the AUDIO media type under that id. The
		// outcome reaches the caller only through the listener.
		if (muteEnabled) {
			client.suspendMedia(mediaId, EnumSet.of(EMediaType.AUDIO), mediaActionListener);
		} else {
			client.resumeMedia(mediaId, EnumSet.of(EMediaType.AUDIO), mediaActionListener);
		}
	}

	private void earmuff(final boolean earmuffEnabled, @NonNull final NexmoRequestListener<Void> listener) {
		Log.d(TAG, TAG + ":earmuffState() with earmuffEnabled: " + earmuffEnabled);
		ICoreAPIActionListener<Void> mediaActionListener = new ICoreAPIActionListener<Void>() {
			@Override
			public void onError(CoreConversationApiError coreConversationApiError) {
				Log.d(TAG, TAG + (earmuffEnabled ? ":earmuffState" : "unearmuff") + ":onError() with error: " + coreConversationApiError.toString());
				listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
			}

			@Override
			public void onSuccess(Void data) {
				Log.d(TAG, TAG + (earmuffEnabled ? " earmuffState" : " unearmuff") + ":onSuccess()");
				listener.onSuccess(data);
			}
		};

		CoreConversationClient client = NexmoClient.get().getCoreConversationClient();
		// The member's rtc id is the id of its current leg.
		String rtcId = (channel != null && channel.getLeg() != null) ? channel.getLeg().getId() : null;

		if (earmuffEnabled) {
			// The conversation id, the leg id and this member's id together select whose incoming
			// media is earmuffed or unearmuffed.
			client.earmuffMedia(conversationId, rtcId, this.memberId, mediaActionListener);
		} else {
			client.unearmuffMedia(conversationId, rtcId, this.memberId, mediaActionListener);
		}
	}
}
