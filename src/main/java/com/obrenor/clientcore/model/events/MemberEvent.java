/*
 * Represents a change to a member of a conversation as an immutable Event of type MEMBER. It
 * carries the member id, the raw state text, who sent the invitation, the user, timestamps,
 * channel, initiator and three audio flags. Instances are built from explicit values or restored
 * from a Parcel, and writeToParcel emits fields in exactly the order the Parcel constructor reads
 * them, so the two must change together. Equality and hashing cover the base Event plus every
 * field here except clientReference.
 */
package com.obrenor.clientcore.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.member.Audio;
import com.obrenor.clientcore.model.member.Channel;
import com.obrenor.clientcore.model.member.Initiator;
import com.obrenor.clientcore.model.member.Media;
import com.obrenor.clientcore.model.member.MemberTimeStamp;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.utils.logger.Log;

import java.util.Objects;

@SuppressWarnings(value = {"unused", "FieldCanBeLocal"})
public class MemberEvent extends Event {

  private static final String TAG = MemberEvent.class.getName();

  private final String memberId;
  // Kept as received text and converted only inside getState, so the raw string is what gets
  // parcelled, compared and hashed.
  private final String state;
  private final String invitedBy;
  @Nullable
  private final User user;
  private final MemberTimeStamp memberTimeStamp;
  private final Channel channel;
  private final Initiator initiator;
  private final String clientReference;
  // These three flags are repackaged by getMedia into an Audio object rather than stored as one.
  private final boolean mediaEnabled;
  private final boolean muted;
  private final boolean earmuffed;

  public MemberEvent(@NonNull final Integer sequenceId,
      @Nullable final String fromMemberId,
      @NonNull final String conversationId,
      @NonNull final String timestamp,
      @Nullable final EventEmbeddedInfo eventEmbeddedInfo,
      @Nullable final String memberId,
      @NonNull final String state,
      @Nullable final String invitedBy,
      @Nullable final User user,
      @Nullable final MemberTimeStamp memberTimeStamp,
      @NonNull Channel channel, boolean mediaEnabled,
      boolean muted, boolean earmuffed,
      @Nullable final Initiator initiator,
      @Nullable final String clientReference) {

    // The event type is fixed to MEMBER here, so callers never pass it.
    super(EEventType.MEMBER, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
    // The message string, including the toString of user, memberTimeStamp and channel, is built on
    // every construction before Log.d is called.
    Log.d(TAG, "MemberEvent ctr with memberId = " + memberId + " state = " + state + " invitedBy = "
        + invitedBy + " user = " + user + " memberTimeStamp = " + memberTimeStamp + " channel = " + channel);

    this.memberId = memberId;
    this.state = state;
    this.invitedBy = invitedBy;
    this.user = user;
    this.memberTimeStamp = memberTimeStamp;
    this.channel = channel;
    this.mediaEnabled = mediaEnabled;
    this.muted = muted;
    this.earmuffed = earmuffed;
    this.initiator = initiator;
    this.clientReference = clientReference;
  }

  // super(in) must run first because the base Event fields precede this class's fields in the
  // parcel; the reads below then mirror writeToParcel one for one.
  private MemberEvent(Parcel in) {
    super(in);
    this.memberId = in.readString();
    this.state = in.readString();
    this.invitedBy = in.readString();
    this.user = in.readParcelable(User.class.getClassLoader());
    this.memberTimeStamp = in.readParcelable(MemberTimeStamp.class.getClassLoader());
    this.channel = in.readParcelable(Channel.class.getClassLoader());
    this.initiator = in.readParcelable(Initiator.class.getClassLoader());
    // Each boolean travels as one byte, and any nonzero byte reads back as true.
    this.mediaEnabled = in.readByte() != 0;
    this.muted = in.readByte() != 0;
    this.earmuffed = in.readByte() != 0;
    this.clientReference = in.readString();
    // Logged last so that toString sees every field already assigned.
    Log.d(TAG, "parcel ctr: " + toString());
  }

  public String getClientReference() {
    return clientReference;
  }

  public String getMemberId() {
    return memberId;
  }

  // The string is converted on every call, so the result depends entirely on EMemberState.getState
  // for that text.
  public EMemberState getState() {
    return EMemberState.getState(state);
  }

  public String getInvitedBy() {
    return invitedBy;
  }

  @Nullable
  public User getUser() {
    return user;
  }

  public MemberTimeStamp getMemberTimeStamp() {
    return memberTimeStamp;
  }

  public Channel getChannel() {
    return channel;
  }

  // The null check returns null instead of throwing, since the @NonNull on the constructor's
  // channel parameter is not enforced at run time.
  public String getKnockingId() {
    return channel != null ? channel.getKnockingId() : null;
  }

  public boolean isMediaEnabled() {
    return mediaEnabled;
  }

  public boolean isMuted() {
    return muted;
  }

  public boolean isEarmuffed() {
    return earmuffed;
  }

  public Initiator getInitiator() {
    return initiator;
  }

  // Required by Parcelable; it routes every restore through the private Parcel constructor.
  public static final Parcelable.Creator<MemberEvent> CREATOR = new Parcelable.Creator<MemberEvent>() {
    @Override
    public MemberEvent createFromParcel(Parcel in) {
      return new MemberEvent(in);
    }

    @Override
    public MemberEvent[] newArray(int size) {
      return new MemberEvent[size];
    }
  };

  @Override
  public String toString() {
    return "MemberEvent{memberId='" + memberId + '\'' + ", state='" + state + '\'' + ", invitedBy='" + invitedBy
        + '\'' + ", user=" + user + ", memberTimeStamp=" + memberTimeStamp + ", channel=" + channel
        + ", initiator=" + initiator + ", mediaEnabled=" + mediaEnabled + ", muted=" + muted
        + ", earmuffed=" + earmuffed + ", clientReference=" + clientReference + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields are written first, which is why the Parcel constructor calls super(in) before
    // reading anything else.
    super.writeToParcel(dest, flags);
    dest.writeString(memberId);
    dest.writeString(state);
    dest.writeString(invitedBy);
    // writeParcelable records the concrete class, so the matching readParcelable with the class
    // loader can rebuild it; a null field reads back as null.
    dest.writeParcelable(user, flags);
    dest.writeParcelable(memberTimeStamp, flags);
    dest.writeParcelable(channel, flags);
    dest.writeParcelable(initiator, flags);
    // Encoded as 1 or 0 so the reader's nonzero test recovers the same value.
    dest.writeByte((byte) (mediaEnabled ? 1 : 0));
    dest.writeByte((byte) (muted ? 1 : 0));
    dest.writeByte((byte) (earmuffed ? 1 : 0));
    dest.writeString(clientReference);
  }

  // clientReference takes no part in equality
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MemberEvent)) {
      return false;
    }
    MemberEvent memberEvent = (MemberEvent) o;
    // Event's own equality is checked before the fields declared here.
    if (!super.equals(o)) {
      return false;
    }
    if (!Objects.equals(memberId, memberEvent.memberId)) {
      return false;
    }
    if (!Objects.equals(state, memberEvent.state)) {
      return false;
    }
    if (!Objects.equals(invitedBy, memberEvent.invitedBy)) {
      return false;
    }
    if (!Objects.equals(user, memberEvent.user)) {
      return false;
    }
    if (!Objects.equals(memberTimeStamp, memberEvent.memberTimeStamp)) {
      return false;
    }
    if (!Objects.equals(channel, memberEvent.channel)) {
      return false;
    }
    if (!Objects.equals(initiator, memberEvent.initiator)) {
      return false;
    }
    if (mediaEnabled != memberEvent.mediaEnabled) {
      return false;
    }
    if (muted != memberEvent.muted) {
      return false;
    }
    return earmuffed == memberEvent.earmuffed;
  }

  @Override
  public int hashCode() {
    // Starts from Event's hash and folds in each field with the factor 31; null fields add 0 and
    // booleans add 1 or 0. It uses the same fields as equals, so equal events hash equally even
    // though the order differs.
    int result = super.hashCode();
    result = 31 * result + (memberId != null ? memberId.hashCode() : 0);
    result = 31 * result + (state != null ? state.hashCode() : 0);
    result = 31 * result + (invitedBy != null ? invitedBy.hashCode() : 0);
    result = 31 * result + (user != null ? user.hashCode() : 0);
    result = 31 * result + (memberTimeStamp != null ? memberTimeStamp.hashCode() : 0);
    result = 31 * result + (channel != null ? channel.hashCode() : 0);
    result = 31 * result + (mediaEnabled ? 1 : 0);
    result = 31 * result + (muted ? 1 : 0);
    result = 31 * result + (earmuffed ? 1 : 0);
    result = 31 * result + (initiator != null ? initiator.hashCode() : 0);
    return result;
  }

  // A new Media is built on every call, passing earmuffed, mediaEnabled and muted to the Audio
  // constructor in that order.
  public Media getMedia() {
    return new Media(new Audio(this.isEarmuffed(), this.isMediaEnabled(), this.isMuted()));
  }
}
