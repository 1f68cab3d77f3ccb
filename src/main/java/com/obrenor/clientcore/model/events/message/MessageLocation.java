/*
 * Carries the place shared in a location message, with coordinates kept as the strings the server
 * sent rather than as parsed numbers. There is no public constructor: instances come from Gson,
 * which sets the final fields reflectively, or from the CREATOR, which reads a Parcel in the order
 * writeToParcel writes it. No step checks the strings, so any of the four fields can be null, and
 * a latitude such as "91" passes through unchanged.
 */
package com.obrenor.clientcore.model.events.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The location of a location message: {"latitude", "longitude", "name", "address"}.
 */
public class MessageLocation implements Serializable, Parcelable {

    public static final Parcelable.Creator<MessageLocation> CREATOR = new Parcelable.Creator<MessageLocation>() {
        @Override
        public MessageLocation createFromParcel(Parcel source) {return new MessageLocation(source);}

        @Override
        public MessageLocation[] newArray(int size) {return new MessageLocation[size];}
    };

    // Filled by Gson or from a parcel only.
    @SerializedName("latitude")
    private final String latitude;
    @SerializedName("longitude")
    private final String longitude;
    @SerializedName("name")
    private final String name;
    @SerializedName("address")
    private final String address;

    /**
     * Reads in the order writeToParcel writes: latitude, longitude, name, address.
     */
    private MessageLocation(Parcel in) {
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.name = in.readString();
        this.address = in.readString();
    }

    /**
     * Returns the raw string, so a caller that needs a number must parse it and handle null or
     * malformed text itself.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so adding or moving a
        // field means changing both together.
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(name);
        dest.writeString(address);
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageLocation{latitude='" + latitude + '\'' + ", longitude='" + longitude + '\''
                + ", name='" + name + '\'' + ", address='" + address + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageLocation that = (MessageLocation) o;
        // A null field equals a null field through Objects.equals, which matches how Objects.hash
        // treats nulls in hashCode.
        return Objects.equals(latitude, that.latitude) && Objects.equals(longitude, that.longitude)
                && Objects.equals(name, that.name) && Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, name, address);
    }
}
