/*
 * Holds three renditions of an image (original, medium and thumbnail) and carries them between
 * components as a Parcelable or through Java serialization. The package-private constructor wraps
 * each rendition of a core ImageRepresentation in a NexmoImageRepresentation. The parcel path
 * writes and reads the three renditions in one fixed order, and equality compares all three.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.obrenor.clientcore.model.events.image.ImageRepresentation;

import java.io.Serializable;
import java.util.Objects;

public class NexmoImage implements Serializable, Parcelable {
    private static final String TAG = NexmoImage.class.getName();

    /**
     * Rebuilds images from parcels through the private Parcel constructor; Android looks up
     * Parcelable factories through a public static field with this name.
     */
    public static final Creator<NexmoImage> CREATOR = new Creator<NexmoImage>() {
        @Override
        public NexmoImage createFromParcel(Parcel in) {
            return new NexmoImage(in);
        }

        @Override
        public NexmoImage[] newArray(int size) {
            return new NexmoImage[size];
        }
    };

    private final NexmoImageRepresentation original;
    private final NexmoImageRepresentation medium;
    private final NexmoImageRepresentation thumbnail;

    @VisibleForTesting
    NexmoImage(@NonNull final NexmoImageRepresentation original,
               @NonNull final NexmoImageRepresentation medium,
               @NonNull final NexmoImageRepresentation thumbnail) {
        this.original = original;
        this.medium = medium;
        this.thumbnail = thumbnail;
    }

    /**
     * Wraps the core image's original, medium and thumbnail entries, one NexmoImageRepresentation
     * each, in that order.
     */
    NexmoImage(ImageRepresentation imageRepresentation) {
        this(new NexmoImageRepresentation(imageRepresentation.getOriginal()),
                new NexmoImageRepresentation(imageRepresentation.getMedium()),
                new NexmoImageRepresentation(imageRepresentation.getThumbnail()));
    }

    /**
     * Reads the renditions in the order writeToParcel writes them (original, medium, thumbnail);
     * changing one side without the other swaps renditions. The NexmoImageRepresentation class
     * loader resolves the nested parcelables.
     */
    private NexmoImage(Parcel in) {
        original = in.readParcelable(NexmoImageRepresentation.class.getClassLoader());
        medium = in.readParcelable(NexmoImageRepresentation.class.getClassLoader());
        thumbnail = in.readParcelable(NexmoImageRepresentation.class.getClassLoader());
    }

    public NexmoImageRepresentation getOriginal() {
        return original;
    }

    public NexmoImageRepresentation getMedium() {
        return medium;
    }

    public NexmoImageRepresentation getThumbnail() {
        return thumbnail;
    }

    @Override
    public String toString() {
        return TAG + "{" +
                "original='" + original + '\'' +
                ", medium='" + medium + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them and passes the flags
     * through to each nested rendition.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(original, flags);
        dest.writeParcelable(medium, flags);
        dest.writeParcelable(thumbnail, flags);
    }

    /**
     * Objects.equals treats two null renditions as equal; the first rendition that differs ends
     * the check.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NexmoImage)) return false;

        NexmoImage that = (NexmoImage) o;

        if (!Objects.equals(original, that.original)) return false;
        if (!Objects.equals(medium, that.medium)) return false;
        return Objects.equals(thumbnail, that.thumbnail);
    }

    @Override
    public int hashCode() {
        int result = (original != null ? original.hashCode() : 0);
        result = 31 * result + thumbnail.hashCode();
        result = 31 * result + medium.hashCode();
        return result;
    }
}
