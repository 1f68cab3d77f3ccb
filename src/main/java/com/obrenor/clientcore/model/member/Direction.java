/*
 * Holds one call-channel endpoint (a type string plus optional user, number, id, uri and
 * extension) that Gson fills from JSON keys and that travels between Android components as a
 * Parcelable. Values are set once in a constructor and never change. The parcel constructor and
 * writeToParcel must keep the same field order. equals and hashCode both cover all six raw
 * strings.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.EChannelType;

import java.io.Serializable;
import java.util.Objects;

public class Direction implements Serializable, Parcelable {

    public static final Parcelable.Creator<Direction> CREATOR = new Parcelable.Creator<Direction>() {
        @Override
        public Direction createFromParcel(Parcel source) {return new Direction(source);}

        @Override
        public Direction[] newArray(int size) {return new Direction[size];}
    };
    /**
     * The type is kept as the raw JSON string and is turned into an EChannelType only when getType
     * is called, so equals and hashCode compare the raw text.
     */
    @SerializedName("type")
    private final String mType;
    @SerializedName("user")
    private final String mUser;
    @SerializedName("number")
    private final String mNumber;
    @SerializedName("id")
    private final String mId;
    @SerializedName("uri")
    private final String mUri;
    @SerializedName("extension")
    private final String mExtension;

    public Direction(@NonNull final String type,
                     @Nullable final String user,
                     @Nullable final String number,
                     @Nullable final String id,
                     @Nullable final String uri,
                     @Nullable final String extension) {
        this.mType = type;
        this.mUser = user;
        this.mNumber = number;
        this.mId = id;
        this.mUri = uri;
        this.mExtension = extension;
    }

    /**
     * Reads the strings in the order writeToParcel writes them (type, user, number, id, uri,
     * extension); adding or reordering a field means changing both methods in step.
     */
    private Direction(Parcel in) {
        this.mType = in.readString();
        this.mUser = in.readString();
        this.mNumber = in.readString();
        this.mId = in.readString();
        this.mUri = in.readString();
        this.mExtension = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mUser);
        dest.writeString(this.mNumber);
        dest.writeString(this.mId);
        dest.writeString(this.mUri);
        dest.writeString(this.mExtension);
    }

    /**
     * Calls EChannelType.getState on every call and does not cache the result, so two Direction
     * objects with the same type string always give the same converted value.
     */
    public EChannelType getType() {
        return EChannelType.getState(mType);
    }

    public String getUser() {
        return mUser;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getId() {
        return mId;
    }

    public String getUri() {
        return mUri;
    }

    public String getExtension() {
        return mExtension;
    }

    @Override
    public String toString() {
        return "ChannelEndPoint{" +
                "type=" + mType +
                ", user=" + mUser +
                ", number=" + mNumber +
                ", id=" + mId +
                ", uri=" + mUri +
                ", extension=" + mExtension +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain Direction, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        Direction that = (Direction) o;
        if (!Objects.equals(mType, that.mType)) {
            return false;
        }
        if (!Objects.equals(mUser, that.mUser)) {
            return false;
        }
        if (!Objects.equals(mNumber, that.mNumber)) {
            return false;
        }
        if (!Objects.equals(mId, that.mId)) {
            return false;
        }
        if (!Objects.equals(mUri, that.mUri)) {
            return false;
        }
        return Objects.equals(mExtension, that.mExtension);
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals checks, with a multiplier of 31 and 0 for a
        // null field, so equal objects always produce equal hashes.
        int result = mType != null ? mType.hashCode() : 0;
        result = 31 * result + (mUser != null ? mUser.hashCode() : 0);
        result = 31 * result + (mNumber != null ? mNumber.hashCode() : 0);
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mUri != null ? mUri.hashCode() : 0);
        result = 31 * result + (mExtension != null ? mExtension.hashCode() : 0);
        return result;
    }
}
