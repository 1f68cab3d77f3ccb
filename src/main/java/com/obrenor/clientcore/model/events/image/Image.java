/*
 * Holds one size of an uploaded image as four strings that Gson fills from JSON or the constructor
 * sets, and moves it between Android components through a Parcel. writeToParcel and the private
 * Parcel constructor must keep the same field order (url, id, type, size), because the parcel
 * holds the strings without labels. equals and hashCode both cover all four fields, so two images
 * built from the same JSON compare equal and hash alike.
 */
package com.obrenor.clientcore.model.events.image;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One size of an uploaded image: {"id", "url", "type", "size"}.
 */
public class Image implements Serializable, Parcelable {

    /**
     * Android looks up this static CREATOR field by name to rebuild an Image from a Parcel;
     * createFromParcel hands off to the private constructor.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {return new Image(source);}

        @Override
        public Image[] newArray(int size) {return new Image[size];}
    };

    @SerializedName("url")
    private final String url;
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private final String type;
    @SerializedName("size")
    private final String size;

    /**
     * Every argument may be null; no value is checked or normalised.
     */
    public Image(@Nullable final String url, @Nullable final String id, @Nullable final String type,
                 @Nullable final String size) {
        this.url = url;
        this.id = id;
        this.type = type;
        this.size = size;
    }

    /**
     * Reads in the order writeToParcel writes: url, id, type, size.
     */
    private Image(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(size);
    }

    @NonNull
    @Override
    public String toString() {
        return "Image{url='" + url + '\'' + ", id='" + id + '\'' + ", type='" + type + '\'' + ", size='" + size + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps any subclass from equalling a
        // plain Image, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Image image = (Image) o;
        return Objects.equals(url, image.url) && Objects.equals(id, image.id)
                && Objects.equals(type, image.type) && Objects.equals(size, image.size);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, id, type, size);
    }
}
