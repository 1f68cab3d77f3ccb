package com.obrenor.client;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Exposes data about a specific member. Current state is the state of the member
 * at the point of time the summary was retrieved, it is not maintained and possibly out of date.
 */
public interface NexmoMemberSummary extends Serializable, Parcelable {
    /**
     * Get the user object that represents the member.
     */
    @NonNull
    NexmoUser getUser();

    /**
     * Get the id of the member.
     */
    @NonNull
    String getMemberId();

    /**
     * Get the id of the conversation that this state is meant for.
     */
    @NonNull
    String getConversationId();

    /**
     * Get the current state of the member, please note that this state is up to date at the time of the retrieval
     * of the object. It is not maintained or updated over time.
     */
    @NonNull
    NexmoMemberState getCurrentState();
}
