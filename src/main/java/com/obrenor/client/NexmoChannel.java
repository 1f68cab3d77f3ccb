package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.member.Channel;
import com.obrenor.clientcore.model.member.Leg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A member's channel, with the history of its legs. The last leg added is the current one.
 */
public class NexmoChannel implements Serializable, Parcelable {
    private final List<NexmoLeg> legs = new ArrayList<>();

    /**
     * A null channel, or one without legs, gives a channel with no leg.
     */
    NexmoChannel(@Nullable final Channel channel) {
        if (channel != null && channel.getLegs() != null) {
            for (Leg leg : channel.getLegs()) {
                legs.add(new NexmoLeg(leg));
            }
        }
    }

    /**
     * Each leg travels as its id and its status name, in order.
     */
    private NexmoChannel(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            legs.add(new NexmoLeg(in.readString(), NexmoCallMemberStatus.valueOf(in.readString())));
        }
    }

    public static final Parcelable.Creator<NexmoChannel> CREATOR = new Parcelable.Creator<NexmoChannel>() {
        @Override
        public NexmoChannel createFromParcel(Parcel in) {
            return new NexmoChannel(in);
        }

        @Override
        public NexmoChannel[] newArray(int size) {
            return new NexmoChannel[size];
        }
    };

    /**
     * The current leg, or null when the channel has none.
     */
    @Nullable
    public synchronized NexmoLeg getLeg() {
        return legs.isEmpty() ? null : legs.get(legs.size() - 1);
    }

    synchronized void addLeg(@NonNull final NexmoLeg leg) {
        legs.add(leg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(legs.size());
        for (NexmoLeg leg : legs) {
            dest.writeString(leg.getId());
            dest.writeString(leg.getStatus().name());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return legs.equals(((NexmoChannel) o).legs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(legs);
    }

    @NonNull
    @Override
    public String toString() {
        return "NexmoChannel{legs=" + legs + '}';
    }
}
