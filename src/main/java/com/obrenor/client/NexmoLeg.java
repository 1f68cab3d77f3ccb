/*
 * Pairs a leg id with its call status and compares legs by both values. The constructor that takes
 * a core Leg maps the raw status string onto NexmoCallMemberStatus.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.member.Leg;

import java.io.Serializable;
import java.util.Objects;

/**
 * A leg of a member's channel: its id and its call status.
 */
public class NexmoLeg implements Serializable {
    private final String id;
    private final NexmoCallMemberStatus status;

    NexmoLeg(@NonNull final String id, @NonNull final NexmoCallMemberStatus status) {
        this.id = id;
        this.status = status;
    }

    /**
     * An unknown or missing status string becomes UNKNOWN.
     */
    NexmoLeg(@NonNull final Leg leg) {
        // A null status string becomes UNKNOWN here; a non-null string is left to
        // NexmoCallMemberStatus.fromString.
        this(leg.getLegId(), leg.getStatus() != null ? NexmoCallMemberStatus.fromString(leg.getStatus()) : NexmoCallMemberStatus.UNKNOWN);
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public NexmoCallMemberStatus getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NexmoLeg that = (NexmoLeg) o;
        // Two legs are equal only when both the id and the status enum constant match.
        return Objects.equals(id, that.id) && status == that.status;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, status);
    }

    @NonNull
    @Override
    public String toString() {
        return "NexmoLeg{id='" + id + "', status=" + status + '}';
    }
}
