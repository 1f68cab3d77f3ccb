/*
 * Represents a user with four Gson-mapped strings plus an optional media string that only code
 * sets. Gson reads the id from either "id" or "user_id" but writes it back as "id". The media
 * field is transient, so Gson and Java serialization both skip it, while writeToParcel includes
 * it. A user therefore keeps its media through a Parcel but loses it through Java serialization,
 * and because equals and hashCode cover media, those two copies would then differ.
 */
package com.obrenor.clientcore.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user as the server sends it: {"id", "name", "display_name", "image_url"}. Like the event
 * parsers, Gson also takes the id from "user_id".
 */
public class User implements Serializable, Parcelable {

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {return new User(source);}

        @Override
        public User[] newArray(int size) {return new User[size];}
    };

    /**
     * When a JSON object has both keys, Gson keeps whichever value appears later.
     */
    @SerializedName(value = "id", alternate = {"user_id"})
    private final String id;
    @SerializedName("name")
    private final String name;
    @SerializedName("display_name")
    private final String displayName;
    @SerializedName("image_url")
    private final String imageUrl;
    /**
     * The JSON text of the user's media object in a member event; not read by Gson.
     */
    private final transient String media;

    public User(@Nullable final String id, @Nullable final String name,
                @Nullable final String displayName, @Nullable final String imageUrl) {
        // Delegates with a null media, so a user built this way equals a Gson-built user with the
        // same four fields.
        this(id, name, displayName, imageUrl, null);
    }

    public User(@Nullable final String id, @Nullable final String name,
                @Nullable final String displayName, @Nullable final String imageUrl,
                @Nullable final String media) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.media = media;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, display name, image url, media.
     */
    private User(Parcel in) {
        // Java evaluates arguments left to right, which is what makes five readString calls in one
        // argument list take the fields in write order.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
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

    public String getImageUrl() {
        return imageUrl;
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
        dest.writeString(media);
    }

    @NonNull
    @Override
    public String toString() {
        return "User{id='" + id + '\'' + ", name='" + name + '\'' + ", displayName='" + displayName + '\''
                + ", imageUrl='" + imageUrl + '\'' + ", media='" + media + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        User user = (User) o;
        return Objects.equals(id, user.id) && Objects.equals(name, user.name)
                && Objects.equals(displayName, user.displayName) && Objects.equals(imageUrl, user.imageUrl)
                && Objects.equals(media, user.media);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, displayName, imageUrl, media);
    }
}
