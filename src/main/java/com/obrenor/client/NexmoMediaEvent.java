/*
 * Represents a media event in a conversation, a NexmoEvent of type MEDIA that adds which media
 * type it concerns and whether that media is enabled. The media type is fixed at construction,
 * while the state can be replaced through setMediaState. Both enums go into a Parcel as ordinals
 * after the base event's fields, so the write order and the read order must stay in step.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NexmoMediaEvent extends NexmoEvent implements Parcelable {

	private static final String TAG = NexmoMediaEvent.class.getSimpleName();


	/**
	 * Rebuilds events from a Parcel through the private Parcel constructor.
	 */
	public static final Creator<NexmoMediaEvent> CREATOR = new Creator<NexmoMediaEvent>() {
		@Override
		public NexmoMediaEvent createFromParcel(Parcel in) {
			return new NexmoMediaEvent(in);
		}

		@Override
		public NexmoMediaEvent[] newArray(int size) {
			return new NexmoMediaEvent[size];
		}
	};

	/**
	 * Not final because setMediaState replaces it. equals and hashCode include it, so changing the
	 * state of an event held in a hash-based collection changes its hash.
	 */
	private NexmoMediaState mediaState;
	private final NexmoMediaType mediaType;


	NexmoMediaEvent(@NonNull final int id, @NonNull final String timestamp, @NonNull final String fromMemberId,
	                @Nullable final NexmoEventEmbeddedInfo eventEmbeddedInfo,
	                final NexmoMediaType mediaType, final NexmoMediaState mediaState,
	                @Nullable NexmoConversation conversation) {
		super(NexmoEventType.MEDIA, id, timestamp, fromMemberId, eventEmbeddedInfo, conversation);
		this.mediaType = mediaType;
		this.mediaState = mediaState;
	}


	// ********** Parcelable ********** //
	private NexmoMediaEvent(Parcel in) {
		super(in);
		// Reads the ordinals in the order writeToParcel wrote them, state first and then type.
		// Reordering either enum's constants changes which value an ordinal maps to.
		this.mediaState = NexmoMediaState.values()[in.readInt()];
		this.mediaType = NexmoMediaType.values()[in.readInt()];
	}


	@NonNull
	@Override
	public String toString() {
		return TAG + "{" +
				super.toString() + '\'' +
				", mediaState='" + mediaState + '\'' +
				", mediaType='" + mediaType + '\'' +
				'}';
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		NexmoMediaEvent that = (NexmoMediaEvent) o;
		return mediaState == that.mediaState &&
				mediaType == that.mediaType;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// mediaState and mediaType must be non-null here and in writeToParcel, or a
		// NullPointerException is thrown.
		result = 31 * result + mediaState.hashCode();
		result = 31 * result + mediaType.hashCode();
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mediaState.ordinal());
		dest.writeInt(mediaType.ordinal());
	}

	public NexmoMediaType getMediaType() {
		return mediaType;
	}

	public NexmoMediaState getMediaState() {
		return mediaState;
	}

	public void setMediaState(NexmoMediaState mediaState) {
		this.mediaState = mediaState;
	}
}
