/*
 * Holds one user session as an id plus optional embedded info, and can be sent through an Android
 * Parcel or Java serialization. writeToParcel writes the id and then the embedded info, and the
 * Parcel constructor reads them back in that same order.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.user.UserSessionEmbeddedInfo;

import java.io.Serializable;

public class NexmoUserSession implements Serializable, Parcelable {

    private static final String TAG = NexmoUserSession.class.getName();
    private final String id;
    private final UserSessionEmbeddedInfo embeddedInfo;

    NexmoUserSession(@NonNull final String id,
             @Nullable final UserSessionEmbeddedInfo embeddedInfo) {
        this.id = id;
        this.embeddedInfo = embeddedInfo;
    }

    public String getId() {
        return id;
    }

    NexmoUserSession(Parcel in) {
        this.id = in.readString();
        // readParcelable yields null when writeParcelable was given a null embeddedInfo, so the
        // nullable field survives the round trip.
        this.embeddedInfo = in.readParcelable(UserSessionEmbeddedInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NexmoUserSession> CREATOR = new Parcelable.Creator<NexmoUserSession>() {
        @Override
        public NexmoUserSession createFromParcel(Parcel in) {
            return new NexmoUserSession(in);
        }

        @Override
        public NexmoUserSession[] newArray(int size) {
            return new NexmoUserSession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The flags are passed on so the embedded info is written under the same Parcel flags as
        // this session.
        dest.writeParcelable(embeddedInfo, flags);
    }
}
