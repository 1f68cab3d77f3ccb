package com.obrenor.clientcore.model.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents member's audio details.
 */
public class Audio implements Serializable, Parcelable {

    /**
     * Android uses this to rebuild Audio from a parcel via the private constructor.
     */
    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel source) {return new Audio(source);}

        @Override
        public Audio[] newArray(int size) {return new Audio[size];}
    };
    /**
     * Gson fills these fields from the exact JSON keys named here.
     */
    @SerializedName("earmuffed")
    private final boolean earmuffed;
    @SerializedName("enabled")
    private final boolean enabled;
    @SerializedName("muted")
    private final boolean muted;

    /**
     * Constructs Audio object with the given detail.
     *
     * @param earmuffed the earmuff status of audio
     * @param enabled   the enable status of audio
     * @param muted     the mute status of audio
     */
    public Audio(boolean earmuffed,
                 boolean enabled,
                 boolean muted) {
        this.earmuffed = earmuffed;
        this.enabled = enabled;
        this.muted = muted;
    }

    /**
     * Each flag travels as one byte, and any nonzero byte reads as true. Order must stay
     * earmuffed, enabled, muted, as in writeToParcel.
     */
    private Audio(Parcel in) {
        this.earmuffed = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.muted = in.readByte() != 0;
    }

    /**
     * Gets earmuffed attribute of audio object.
     *
     * @return earmuff status of audio
     */
    public boolean isEarmuffed() {
        return earmuffed;
    }

    /**
     * Gets enabled attribute of audio object
     *
     * @return enable status of audio
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets mute attribute of audio object
     *
     * @return mute status of audio
     */
    public boolean isMuted() {
        return muted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.earmuffed ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
    }

    @Override
    public String toString() {
        return "Audio{" +
                "earmuffed=" + earmuffed +
                ", enabled=" + enabled +
                ", muted=" + muted +
                '}';
    }

    /**
     * Uses a getClass comparison, so a subclass instance never equals a plain Audio.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Audio audio = (Audio) o;
        if (earmuffed != audio.earmuffed) return false;
        if (enabled != audio.enabled) return false;
        return muted == audio.muted;
    }

    /**
     * Each true flag counts as 1. For example, earmuffed=true, enabled=false, muted=true gives 1,
     * then 31*1+0=31, then 31*31+1=962.
     */
    @Override
    public int hashCode() {
        int result = (earmuffed ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (muted ? 1 : 0);
        return result;
    }
}
