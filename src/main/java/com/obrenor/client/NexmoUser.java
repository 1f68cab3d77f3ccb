/*
 * A user's id, unique name, display name and image url, built from a core User or from a Parcel.
 * Only the id is marked non-null. Equality and hashing use all four fields, and the Parcel order
 * is id, name, display name, image url.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.user.User;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user of the platform: id, unique name, display name and image url.
 */
public class NexmoUser implements Serializable, Parcelable {
    private final String id;
    private final String name;
    private final String displayName;
    private final String imageUrl;

    /**
     * Only the id is required; the other three values may be null and are kept as given.
     */
    NexmoUser(@NonNull final String id, @Nullable final String name,
              @Nullable final String displayName, @Nullable final String imageUrl) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    /**
     * A public constructor, so app code can wrap a core User directly.
     */
    public NexmoUser(@NonNull final User user) {
        this(user.getId(), user.getName(), user.getDisplayName(), user.getImageUrl());
    }

    /**
     * Reads in the order writeToParcel writes: id, name, display name, image url.
     */
    private NexmoUser(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Rebuilds a NexmoUser from a Parcel by calling the private constructor.
     */
    public static final Parcelable.Creator<NexmoUser> CREATOR = new Parcelable.Creator<NexmoUser>() {
        @Override
        public NexmoUser createFromParcel(Parcel in) {
            return new NexmoUser(in);
        }

        @Override
        public NexmoUser[] newArray(int size) {
            return new NexmoUser[size];
        }
    };

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; swapping name and displayName would
        // silently swap their values.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(imageUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NexmoUser that = (NexmoUser) o;
        // Two users with the same id but a different name or image url are not equal.
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(imageUrl, that.imageUrl);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal users always hash the same.
        return Objects.hash(id, name, displayName, imageUrl);
    }

    @NonNull
    @Override
    public String toString() {
        return "NexmoUser{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
