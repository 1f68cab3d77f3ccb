package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrenor.clientcore.model.member.Media;

import java.io.Serializable;
import java.util.Objects;

/**
 * A representation of the user's media settings, to determine stream behaviour.
 */
public class NexmoMedia implements Serializable, Parcelable {
    private static final String TAG = NexmoMedia.class.getName();

    public static final Creator<NexmoMedia> CREATOR = new Creator<NexmoMedia>() {
        @Override
        public NexmoMedia createFromParcel(Parcel in) {
            return new NexmoMedia(in);
        }

        @Override
        public NexmoMedia[] newArray(int size) {
            return new NexmoMedia[size];
        }
    };

    /**
     * Fields are not final because the Media constructor fills them through the private setters.
     */
    private boolean enabled;
    private boolean muted;
    private boolean earmuffed;

    /**
     * Constructor.
     *
     * @param enabled        whether the media is enabled or not.
     * @param muted          whether the stream is muted or not.
     * @param earmuffed      whether the stream is earmuffed or not.
     */
    public NexmoMedia(final boolean enabled, final boolean muted, final boolean earmuffed) {
        this.enabled = enabled;
        this.muted = muted;
        this.earmuffed = earmuffed;
    }

    public NexmoMedia(Media media) {
        // Only audio settings are read. When they are absent, all three flags keep their default
        // of false.
        if (media.getAudioSettings() != null) {
            setEnabled(media.getAudioSettings().isEnabled());
            setMuted(media.getAudioSettings().isMuted());
            setEarmuffed(media.getAudioSettings().isEarmuffed());
        }
    }

    private NexmoMedia(Parcel in) {
        // Each flag travels as an int, and only exactly 1 reads as true. The read order enabled,
        // muted, earmuffed must match writeToParcel.
        enabled = in.readInt() == 1;
        muted = in.readInt() == 1;
        earmuffed = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(muted ? 1 : 0);
        parcel.writeInt(earmuffed ? 1 : 0);
    }

    /**
     * Checks whether the media stream is enabled or not.
     *
     * @return true if it is, otherwise false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set whether the media stream is enabled or not.
     *
     * @param enabled whether it should be enabled or not.
     */
    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Checks whether the media stream is muted or not.
     *
     * @return true if it is, otherwise false.
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * Set whether the media stream is muted or not.
     *
     * @param muted whether it should be muted or not
     */
    private void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Checks whether the media stream is earmuffed or not.
     *
     * @return true if it is, otherwise false.
     */
    public boolean isEarmuffed() {
        return earmuffed;
    }

    /**
     * Set whether the media stream is earmuffed or not.
     *
     * @param earmuffed whether it should be earmuffed or not
     */
    private void setEarmuffed(boolean earmuffed) {
        this.earmuffed = earmuffed;
    }

    @Override
    public String toString() {
        return "NexmoMedia{" +
                "enabled=" + enabled +
                ", muted=" + muted +
                ", earmuffed=" + earmuffed +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoMedia)) return false;
        NexmoMedia that = (NexmoMedia) o;
        // Equality covers all three flags, and hashCode uses the same fields, so the two stay
        // consistent.
        return enabled == that.enabled &&
                muted == that.muted &&
                earmuffed == that.earmuffed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, muted, earmuffed);
    }
}
