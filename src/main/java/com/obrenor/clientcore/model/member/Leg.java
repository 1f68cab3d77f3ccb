/*
 * Pairs one leg id with its status string and passes them through Gson, a Parcel and equality
 * checks. The private Parcel constructor feeds the two reads to the public constructor in the
 * order writeToParcel writes them, leg id first, so swapping either side would put the status into
 * legId. Neither value is checked, so an unknown status string is kept as sent.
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
 * One leg of a member's channel: {"leg_id", "status"}. The status is the raw string, e.g.
 * "ringing" or "answered".
 */
public class Leg implements Serializable, Parcelable {

    public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
        @Override
        public Leg createFromParcel(Parcel source) {return new Leg(source);}

        @Override
        public Leg[] newArray(int size) {return new Leg[size];}
    };

    @SerializedName("leg_id")
    private final String legId;
    @SerializedName("status")
    private final String status;

    public Leg(@Nullable final String legId, @Nullable final String status) {
        this.legId = legId;
        this.status = status;
    }

    private Leg(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getLegId() {
        return legId;
    }

    /**
     * No mapping to an enum happens here, so callers compare the raw string themselves, case
     * included.
     */
    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(legId);
        dest.writeString(status);
    }

    @NonNull
    @Override
    public String toString() {
        return "Leg{legId='" + legId + '\'' + ", status='" + status + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Leg leg = (Leg) o;
        return Objects.equals(legId, leg.legId) && Objects.equals(status, leg.status);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal legs always hash alike.
        return Objects.hash(legId, status);
    }
}
