/*
 * Models one member of a conversation with its state, timestamp, channel, media, per-state
 * initiators and embedded user. A Member is built in one of three ways: Gson fills the fields from
 * member JSON, the MemberEvent constructor turns an event into the member it describes, or the
 * Parcel constructor reads back what writeToParcel wrote. The user sits inside an Embedded wrapper
 * to match the "_embedded" JSON shape, and the getters, parcel code and equality all reach it
 * through getUser, which tolerates both a null wrapper and a null user.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * A member of a conversation, with the same JSON names MemberDeserializer reads:
 * {"id", "conversation_id", "state" (JOINED|INVITED|LEFT), "timestamp": MemberTimeStamp,
 * "channel": Channel, "initiator": {"joined"|"invited"|"left": Initiator}, "media": Media,
 * "_embedded": {"user": User}}.
 */
public class Member implements Serializable, Parcelable {

    public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel source) {return new Member(source);}

        @Override
        public Member[] newArray(int size) {return new Member[size];}
    };

    @SerializedName("id")
    private final String memberId;
    @SerializedName("conversation_id")
    private final String conversationId;
    @SerializedName("state")
    private final String state;
    @SerializedName("timestamp")
    private final MemberTimeStamp timestamp;
    @SerializedName("channel")
    private final Channel channel;
    /**
     * Keyed by the lower-case state name, as in the JSON initiator object; may be null.
     */
    @SerializedName("initiator")
    private final HashMap<String, Initiator> initiator;
    @SerializedName("media")
    private final Media media;
    @SerializedName("_embedded")
    private final Embedded embedded;

    public Member(@Nullable final String memberId, @Nullable final User user, @Nullable final String state,
                  @Nullable final MemberTimeStamp timestamp, @Nullable final String conversationId,
                  @Nullable final Media media, @Nullable final Channel channel,
                  @Nullable final HashMap<String, Initiator> initiator) {
        this.memberId = memberId;
        this.conversationId = conversationId;
        this.state = state;
        this.timestamp = timestamp;
        this.channel = channel;
        this.initiator = initiator;
        this.media = media;
        // The wrapper is created here even for a null user, so members built in code never have a
        // null embedded; only Gson can leave it null when "_embedded" is absent.
        this.embedded = new Embedded(user);
    }

    /**
     * The member a member event is about, in the state the event gives it. The event's initiator
     * is kept under that state's name.
     */
    public Member(@NonNull final MemberEvent memberEvent) {
        // Requires memberEvent.getState() to be non-null, because its id is read here for the
        // state string and again inside initiatorOf.
        this(memberEvent.getMemberId(), memberEvent.getUser(), memberEvent.getState().getId(),
                memberEvent.getMemberTimeStamp(), memberEvent.getConversationId(), memberEvent.getMedia(),
                memberEvent.getChannel(), initiatorOf(memberEvent));
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    @SuppressWarnings("unchecked")
    private Member(Parcel in) {
        this.memberId = in.readString();
        this.conversationId = in.readString();
        this.state = in.readString();
        this.timestamp = in.readParcelable(MemberTimeStamp.class.getClassLoader());
        this.channel = in.readParcelable(Channel.class.getClassLoader());
        // readHashMap returns a raw map, hence the unchecked suppression; a null map written by
        // writeMap reads back as null.
        this.initiator = in.readHashMap(Initiator.class.getClassLoader());
        this.media = in.readParcelable(Media.class.getClassLoader());
        // Embedded is not Parcelable, so writeToParcel writes the bare user last and it is wrapped
        // again here.
        this.embedded = new Embedded(in.readParcelable(User.class.getClassLoader()));
    }

    private static HashMap<String, Initiator> initiatorOf(@NonNull final MemberEvent memberEvent) {
        // No map is built when the event has no initiator or its state is UNKNOWN, so UNKNOWN
        // never appears as a key.
        if (memberEvent.getInitiator() == null || memberEvent.getState() == EMemberState.UNKNOWN) return null;
        // Locale.US in the lower-casing below keeps the key the same under any device locale;
        // under Turkish rules "INVITED" would otherwise become a key with dotless i's that never
        // matches "invited".
        HashMap<String, Initiator> initiator = new HashMap<>();
        // The JSON keys are the lower-case state names: "joined", "invited", "left".
        initiator.put(memberEvent.getState().getId().toLowerCase(Locale.US), memberEvent.getInitiator());
        return initiator;
    }

    @Nullable
    private User getUser() {
        // Each user-derived getter, writeToParcel, equals and hashCode goes through this, so a
        // missing wrapper yields null rather than an exception.
        return embedded != null ? embedded.user : null;
    }

    public String getId() {
        return memberId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * @return the state name as sent, e.g. "JOINED"
     */
    public String getState() {
        return state;
    }

    public Channel getChannel() {
        return channel;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Each of these user getters returns null when no user is present; for example, a member
     * parsed without "_embedded" has a null user id.
     */
    public String getUserId() {
        return getUser() != null ? getUser().getId() : null;
    }

    public String getName() {
        return getUser() != null ? getUser().getName() : null;
    }

    public String getDisplayName() {
        return getUser() != null ? getUser().getDisplayName() : null;
    }

    public String getImageUrl() {
        return getUser() != null ? getUser().getImageUrl() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeString(memberId);
        dest.writeString(conversationId);
        dest.writeString(state);
        dest.writeParcelable(timestamp, flags);
        dest.writeParcelable(channel, flags);
        dest.writeMap(initiator);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(getUser(), flags);
    }

    @NonNull
    @Override
    public String toString() {
        return "Member{memberId='" + memberId + '\'' + ", conversationId='" + conversationId + '\''
                + ", state='" + state + '\'' + ", user=" + getUser() + ", timestamp=" + timestamp
                + ", channel=" + channel + ", initiator=" + initiator + ", media=" + media + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Member member = (Member) o;
        // Users are compared through getUser, so a member with a null wrapper equals one whose
        // wrapper holds a null user, all else being equal.
        return Objects.equals(memberId, member.memberId) && Objects.equals(conversationId, member.conversationId)
                && Objects.equals(state, member.state) && Objects.equals(timestamp, member.timestamp)
                && Objects.equals(channel, member.channel) && Objects.equals(initiator, member.initiator)
                && Objects.equals(media, member.media) && Objects.equals(getUser(), member.getUser());
    }

    @Override
    public int hashCode() {
        return Objects.hash(memberId, conversationId, state, timestamp, channel, initiator, media, getUser());
    }

    /**
     * The "_embedded" object of a member.
     */
    private static class Embedded implements Serializable {
        @SerializedName("user")
        private final User user;

        Embedded(@Nullable final User user) {
            this.user = user;
        }
    }
}
