/*
 * Carries a location sent in a message, either built by the app or copied from a core
 * MessageLocation, and can be compared and passed between Android components. Latitude and
 * longitude are kept as strings exactly as given, and no parsing or range check is done. Parcel
 * writing and reading share one fixed field order.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.message.MessageLocation;

import java.io.Serializable;
import java.util.Objects;

/**
 * A location sent in a message: latitude and longitude, with an optional name and address.
 */
public class NexmoMessageLocation implements Serializable, Parcelable {
    /**
     * Coordinates are stored as strings, so formatting and precision are kept just as they were
     * supplied.
     */
    private final String latitude;
    private final String longitude;
    private final String name;
    private final String address;

    /**
     * Used by the app to build the content of NexmoMessage.fromLocation.
     */
    public NexmoMessageLocation(@NonNull final String latitude, @NonNull final String longitude,
                                @Nullable final String name, @Nullable final String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
    }

    /**
     * Copies the core location's fields as they are.
     */
    NexmoMessageLocation(@NonNull final MessageLocation location) {
        this(location.getLatitude(), location.getLongitude(), location.getName(), location.getAddress());
    }

    /**
     * Reads in the order writeToParcel writes: latitude, longitude, name, address.
     */
    private NexmoMessageLocation(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Rebuilds the location from a Parcel through the private constructor, which reads fields in
     * write order.
     */
    public static final Parcelable.Creator<NexmoMessageLocation> CREATOR = new Parcelable.Creator<NexmoMessageLocation>() {
        @Override
        public NexmoMessageLocation createFromParcel(Parcel in) {
            return new NexmoMessageLocation(in);
        }

        @Override
        public NexmoMessageLocation[] newArray(int size) {
            return new NexmoMessageLocation[size];
        }
    };

    @NonNull
    public String getLatitude() {
        return latitude;
    }

    @NonNull
    public String getLongitude() {
        return longitude;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in this order: latitude, longitude, name, address. A null name or address is
        // written and read back as null.
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NexmoMessageLocation that = (NexmoMessageLocation) o;
        // All four fields take part in equality. Two locations with the same coordinates but
        // different names are not equal.
        return Objects.equals(latitude, that.latitude) &&
                Objects.equals(longitude, that.longitude) &&
                Objects.equals(name, that.name) &&
                Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal locations hash the same.
        return Objects.hash(latitude, longitude, name, address);
    }

    @NonNull
    @Override
    public String toString() {
        return "NexmoMessageLocation{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
