/*
 * Holds one rendition of an uploaded image as four strings copied from a core Image, for the app
 * to read and compare and to pass between Android components. The Parcel writing and reading must
 * keep the same field order (id, url, type, size), because the strings are read back by position
 * only.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.image.Image;

import java.io.Serializable;
import java.util.Objects;

/**
 * One rendition of an uploaded image: its id, url, type and size.
 */
public class NexmoImageRepresentation implements Serializable, Parcelable {
    private final String id;
    private final String url;
    private final String type;
    private final String size;

    /**
     * Copies the four values from the core Image as they are; nothing here checks them for null.
     */
    NexmoImageRepresentation(@NonNull final Image image) {
        this(image.getId(), image.getUrl(), image.getType(), image.getSize());
    }

    private NexmoImageRepresentation(String id, String url, String type, String size) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.size = size;
    }

    /**
     * Reads in the order writeToParcel writes: id, url, type, size.
     */
    private NexmoImageRepresentation(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    /**
     * Android uses this creator to rebuild the object from a Parcel, through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NexmoImageRepresentation> CREATOR = new Parcelable.Creator<NexmoImageRepresentation>() {
        @Override
        public NexmoImageRepresentation createFromParcel(Parcel in) {
            return new NexmoImageRepresentation(in);
        }

        @Override
        public NexmoImageRepresentation[] newArray(int size) {
            return new NexmoImageRepresentation[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are strings, so writing them in a different order would not fail; the
        // values would just come back swapped.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(size);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NexmoImageRepresentation that = (NexmoImageRepresentation) o;
        // Compares all four fields with null-safe equality. hashCode uses the same four fields, so
        // equal objects always hash the same.
        return Objects.equals(id, that.id) &&
                Objects.equals(url, that.url) &&
                Objects.equals(type, that.type) &&
                Objects.equals(size, that.size);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, url, type, size);
    }

    @NonNull
    @Override
    public String toString() {
        return "NexmoImageRepresentation{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
