/*
 * Describes one stored image in three sizes (original, medium and thumbnail), tied together by an
 * id. The SerializedName annotations fix the JSON keys Gson reads and writes. The class is both
 * Serializable and Parcelable: writeToParcel and the private Parcel constructor move the id and
 * the three Image objects in the same order. equals and hashCode compare all four fields
 * null-safely, so two instances built from the same data are equal.
 */
package com.obrenor.clientcore.model.events.image;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

public class ImageRepresentation implements Serializable, Parcelable {
    private static final String TAG = ImageRepresentation.class.getName();
    /**
     * These JSON keys must match the payload exactly. Renaming a Java field is safe, but changing
     * a key breaks Gson mapping.
     */
    @SerializedName("id")
    private final String id;

    @SerializedName("original")
    private final Image original;

    @SerializedName("medium")
    private final Image medium;

    @SerializedName("thumbnail")
    private final Image thumbnail;

    /**
     * Each construction logs the full multi-line toString at debug level.
     */
    public ImageRepresentation(@NonNull final String id,
                               @NonNull final Image original,
                               @NonNull final Image medium,
                               @NonNull final Image thumbnail) {
        this.id = id;
        this.original = original;
        this.medium = medium;
        this.thumbnail = thumbnail;
        Log.d(TAG, this.toString());
    }


    /**
     * The read order (id, original, medium, thumbnail) must match writeToParcel. Image's own class
     * loader is passed so the nested Parcelables can be instantiated.
     */
    private ImageRepresentation(Parcel in) {
        this.id = in.readString();
        this.original = in.readParcelable(Image.class.getClassLoader());
        this.medium = in.readParcelable(Image.class.getClassLoader());
        this.thumbnail = in.readParcelable(Image.class.getClassLoader());
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    public String getId() {
        return id;
    }

    public Image getOriginal() {
        return original;
    }

    public Image getMedium() {
        return medium;
    }

    public Image getThumbnail() {
        return thumbnail;
    }

    /**
     * Builds a multi-line string whose sizes print through Image's own toString, or as "null" when
     * absent.
     */
    @Override
    public String toString() {
        return "ImageRepresentation{\n" +
                " id:" + id +
                "\noriginal:" + original +
                "\nmedium:" + medium +
                "\nthumbnail:" + thumbnail +
                "\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id first, then the three images with the caller's flags, in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.original,flags);
        dest.writeParcelable(this.medium,flags);
        dest.writeParcelable(this.thumbnail,flags);
    }
    /**
     * Android uses this to rebuild an ImageRepresentation from a Parcel. It delegates to the
     * private Parcel constructor.
     */
    public static final Creator<ImageRepresentation> CREATOR = new Creator<ImageRepresentation>() {
        @Override
        public ImageRepresentation createFromParcel(Parcel in) {
            return new ImageRepresentation(in);
        }

        @Override
        public ImageRepresentation[] newArray(int size) {
            return new ImageRepresentation[size];
        }
    };

    /**
     * Same instance returns true at once. Otherwise the id and each size are compared in turn,
     * treating two nulls as equal. Because of instanceof, a subclass instance with equal fields
     * also compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ImageRepresentation)) {
            return false;
        }
        ImageRepresentation imageRepresentation = (ImageRepresentation) o;
        if (this.id != null ? !this.id.equals(imageRepresentation.id) : imageRepresentation.id != null)
            return false;
        if (this.original != null ? !this.original.equals(imageRepresentation.original) : imageRepresentation.original != null)
            return false;
        if (this.medium != null ? !this.medium.equals(imageRepresentation.medium) : imageRepresentation.medium != null)
            return false;
        return this.thumbnail != null ? this.thumbnail.equals(imageRepresentation.thumbnail) : imageRepresentation.thumbnail == null;
    }

    /**
     * Combines the same four fields used by equals with the usual 31 multiplier, as id, original,
     * thumbnail, then medium. The order differs from equals, which is harmless since both use the
     * same fields. For example, with hash h for id and every image null, the result is h·31·31·31
     * = 29791h, wrapping on int overflow. With all fields null it is 0.
     */
    @Override
    public int hashCode() {
        int result;
        result = id != null ? id.hashCode() : 0;
        result = 31 * result + (original != null ? original.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (medium != null ? medium.hashCode() : 0);
        return result;
    }
}
