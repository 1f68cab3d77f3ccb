/*
 * A conversation as the core client receives and sends it: Gson maps the JSON names onto the
 * fields, and Parcel lets it pass between Android components. All fields except members are final.
 * setMembers lets the member list be filled in or replaced after construction. Parcel reading must
 * follow exactly the order writeToParcel uses.
 */
package com.obrenor.clientcore.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.member.Member;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A conversation as GET v0.3|beta/conversations/{id} sends it: {"id", "name", "display_name",
 * "image_url", "timestamp": {"created"}, "sequence_number" (the id of its last event),
 * "members": [Member]}. As a POST beta/conversations body only name and display_name are set
 * (Gson leaves out nulls).
 */
public class Conversation implements Serializable, Parcelable {

    /**
     * Rebuilds a Conversation through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {return new Conversation(source);}

        @Override
        public Conversation[] newArray(int size) {return new Conversation[size];}
    };

    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private final String name;
    @SerializedName("display_name")
    private final String displayName;
    @SerializedName("image_url")
    private final String imageUrl;
    @SerializedName("timestamp")
    private final ConversationTimeStamp timestamp;
    /**
     * The JSON "sequence_number" is kept as a string and exposed through getLastEventId.
     */
    @SerializedName("sequence_number")
    private final String lastEventId;
    /**
     * Not final, so setMembers can replace the list after Gson or a constructor has set it.
     */
    @SerializedName("members")
    private List<Member> members;

    public Conversation(@Nullable final String id, @Nullable final String name, @Nullable final String displayName,
                        @Nullable final String imageUrl, @Nullable final ConversationTimeStamp timestamp,
                        @Nullable final String lastEventId, @Nullable final List<Member> members) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.timestamp = timestamp;
        this.lastEventId = lastEventId;
        this.members = members;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    private Conversation(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.displayName = in.readString();
        this.imageUrl = in.readString();
        // A null timestamp written with writeParcelable comes back as null here.
        this.timestamp = in.readParcelable(ConversationTimeStamp.class.getClassLoader());
        this.lastEventId = in.readString();
        // Parcel's writeTypedList of a null list reads back as null here, so a null members list
        // survives the round trip.
        this.members = in.createTypedArrayList(Member.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getCreationDate() {
        // Returns null when no timestamp object was sent, instead of failing.
        return timestamp != null ? timestamp.getCreationDate() : null;
    }

    /**
     * @return the sequence number of the conversation's last event, as a string
     */
    public String getLastEventId() {
        return lastEventId;
    }

    public List<Member> getMembers() {
        return members;
    }

    /**
     * Replaces the reference; the list object passed in is stored as it is.
     */
    public void setMembers(@Nullable final List<Member> members) {
        this.members = members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(imageUrl);
        dest.writeParcelable(timestamp, flags);
        dest.writeString(lastEventId);
        // Members go last, so the reader's final createTypedArrayList matches.
        dest.writeTypedList(members);
    }

    @NonNull
    @Override
    public String toString() {
        return "Conversation{id='" + id + '\'' + ", name='" + name + '\'' + ", displayName='" + displayName + '\''
                + ", imageUrl='" + imageUrl + '\'' + ", timestamp=" + timestamp + ", lastEventId='" + lastEventId + '\''
                + ", members=" + members + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        // Compares all seven fields, the members list included, so two conversations with
        // different member lists are not equal.
        return Objects.equals(id, that.id) && Objects.equals(name, that.name)
                && Objects.equals(displayName, that.displayName) && Objects.equals(imageUrl, that.imageUrl)
                && Objects.equals(timestamp, that.timestamp) && Objects.equals(lastEventId, that.lastEventId)
                && Objects.equals(members, that.members);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, so replacing the members through setMembers
        // changes the hash.
        return Objects.hash(id, name, displayName, imageUrl, timestamp, lastEventId, members);
    }
}
