/*
 * Describes how a conversation member is connected: a channel type, the from and to directions, a
 * knocking id and a list of legs. Gson fills it from the member JSON, and the public constructor
 * builds it from parts. The Parcel constructor rebuilds it from writeToParcel's output, reading
 * the nested Direction and Leg objects with Direction's class loader or Leg's CREATOR. Because
 * legs is an array, equals and hashCode treat it apart from the other fields, so equal content
 * gives equal results.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * A member's channel: {"type", "from": Direction, "to": Direction, "knocking_id",
 * "legs": [Leg]}.
 */
public class Channel implements Serializable, Parcelable {

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {return new Channel(source);}

        @Override
        public Channel[] newArray(int size) {return new Channel[size];}
    };

    @SerializedName("type")
    private final String type;
    @SerializedName("from")
    private final Direction from;
    @SerializedName("to")
    private final Direction to;
    @SerializedName("knocking_id")
    private final String knockingId;
    @SerializedName("legs")
    private final Leg[] legs;

    public Channel(@Nullable final String type, @Nullable final Direction from, @Nullable final Direction to,
                   @Nullable final String knockingId, @Nullable final Leg[] legs) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.knockingId = knockingId;
        this.legs = legs;
    }

    /**
     * Reads in the order writeToParcel writes: type, from, to, knocking id, legs.
     */
    private Channel(Parcel in) {
        this.type = in.readString();
        // Passing Direction's class loader lets the Parcel find the Direction class when
        // unmarshalling; a null direction written by writeParcelable reads back as null.
        this.from = in.readParcelable(Direction.class.getClassLoader());
        this.to = in.readParcelable(Direction.class.getClassLoader());
        this.knockingId = in.readString();
        // createTypedArray pairs with writeTypedArray below and uses Leg.CREATOR for each element,
        // so a null legs array survives the round trip as null.
        this.legs = in.createTypedArray(Leg.CREATOR);
    }

    public String getKnockingId() {
        return knockingId;
    }

    /**
     * @return the legs in the order the server sent them (the last is the current one), or null
     */
    public Leg[] getLegs() {
        return legs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeString(knockingId);
        dest.writeTypedArray(legs, flags);
    }

    @NonNull
    @Override
    public String toString() {
        return "Channel{type='" + type + '\'' + ", from=" + from + ", to=" + to + ", knockingId='" + knockingId + '\''
                + ", legs=" + Arrays.toString(legs) + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Channel channel = (Channel) o;
        return Objects.equals(type, channel.type) && Objects.equals(from, channel.from)
                && Objects.equals(to, channel.to) && Objects.equals(knockingId, channel.knockingId)
                && Arrays.equals(legs, channel.legs);
    }

    @Override
    public int hashCode() {
        // Objects.hash would use the array's identity hash, so the legs are hashed by content on
        // their own and added after the other fields' hash is multiplied by 31. This keeps
        // hashCode consistent with Arrays.equals in equals.
        return 31 * Objects.hash(type, from, to, knockingId) + Arrays.hashCode(legs);
    }
}
