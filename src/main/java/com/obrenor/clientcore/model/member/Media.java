/*
 * Wraps a member's audio settings in one Audio object, which Gson fills from "audio_settings" and
 * the Parcel path writes and reads as a single nested parcelable. The field may be null, and null
 * is handled throughout: writeParcelable records a null that readParcelable gives back, equals
 * uses Objects.equals, and hashCode falls back to 0.
 */
package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A member's media: {"audio_settings": {"enabled", "muted", "earmuffed"}}.
 */
public class Media implements Serializable, Parcelable {

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {return new Media(source);}

        @Override
        public Media[] newArray(int size) {return new Media[size];}
    };

    @SerializedName("audio_settings")
    private final Audio audioSettings;

    public Media(@Nullable final Audio audioSettings) {
        this.audioSettings = audioSettings;
    }

    private Media(Parcel in) {
        // Audio's class loader is needed so the Parcel can create the nested Audio when reading it
        // back.
        this.audioSettings = in.readParcelable(Audio.class.getClassLoader());
    }

    public Audio getAudioSettings() {
        return audioSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(audioSettings, flags);
    }

    @NonNull
    @Override
    public String toString() {
        return "Media{audioSettings=" + audioSettings + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(audioSettings, ((Media) o).audioSettings);
    }

    @Override
    public int hashCode() {
        // Returning 0 for a missing Audio makes two empty Media objects, which are equal, hash
        // alike.
        return audioSettings != null ? audioSettings.hashCode() : 0;
    }
}
