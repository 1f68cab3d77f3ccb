package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * The [NexmoCallMember] represents a user's participation in a call and is used to both retrieve
 * information about an individual call member, as well as for calling member-specific APIs like
 * [mute] and [earmuff].
 *
 * Specifically an NexmoCallMember is an entity who may take part (or had) in the NexmoCall.
 */
public class NexmoCallMember implements Serializable, Parcelable {

    /**
     * Rebuilds a call member from a parcel. Only the wrapped member travels through the parcel.
     */
    public static final Creator<NexmoCallMember> CREATOR = new Creator<NexmoCallMember>() {
        @Override
        public NexmoCallMember createFromParcel(Parcel source) {
            return new NexmoCallMember(source);
        }

        @Override
        public NexmoCallMember[] newArray(int size) {
            return new NexmoCallMember[size];
        }
    };

    /**
     * Tag for logging purposes.
     */
    private static final String TAG = NexmoCallMember.class.getName();
    /**
     * All getters delegate to this member, and equality and hashing depend only on it.
     */
    private final NexmoMember member;

    /**
     * The [NexmoMediaActionState] of the earmuff action.
     */
    private NexmoMediaActionState earmuffState;

    /**
     * The [NexmoMediaActionState] of the suspend action.
     */
    private NexmoMediaActionState suspendState;

    /**
     * The member must not be null, because its toString() is called while logging before the field
     * is set.
     */
    NexmoCallMember(@NonNull NexmoMember member) {
        Log.d(TAG, "NexmoCallMember:NexmoCallMember() with member legs: " + member.toString());
        this.member = member;
    }

    /**
     * Reads only the member, matching writeToParcel. After unparceling, earmuffState and
     * suspendState start as null.
     */
    private NexmoCallMember(Parcel in) {
        this.member = in.readParcelable(NexmoMember.class.getClassLoader());
    }

    /**
     * Mute or unmute this member from the call.
     *
     * @param muteEnabled enabled is true for mute and false for unmute
     * @param listener a listener to accept any callbacks
     */
    public void mute(final boolean muteEnabled, @NonNull final NexmoRequestListener listener) {
        Log.d(TAG, TAG + ":mute() with muteEnabled: " + muteEnabled);
        // Forwards the outcome to the caller's listener. Core errors are converted with
        // NexmoApiError.fromCoreError before delivery.
        ICoreAPIActionListener<Void> mediaActionListener = new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + (muteEnabled ? ":mute" : "unmute") + ":onError() with error: " + coreConversationApiError.toString());
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void o) {
                Log.d(TAG, TAG + (muteEnabled ? "mute" : "unmute") + ":onSuccess()");
                listener.onSuccess(o);
            }
        };
        // Muting suspends audio media and unmuting resumes it. Only EMediaType.AUDIO is passed, so
        // other media types are untouched. The media of this member's conversation runs under the
        // prewarm id during a server call.
        String mediaId = NexmoClient.get().getPrewarmLegManager().getMediaId(this.member.getConversationId());
        if (muteEnabled)
            NexmoClient
                    .get()
                    .getCoreConversationClient()
                    .suspendMedia(mediaId, EnumSet.of(EMediaType.AUDIO), mediaActionListener);
        else
            NexmoClient
                    .get()
                    .getCoreConversationClient()
                    .resumeMedia(mediaId, EnumSet.of(EMediaType.AUDIO), mediaActionListener);
    }

    /**
     * Toggle this member's earmuff state.
     *
     * @param earmuffEnabled enabled is true for earmuff and false for unearmuff
     * @param listener a listener to accept any callbacks
     */
    public void earmuff(final boolean earmuffEnabled, @NonNull final NexmoRequestListener listener) {
        Log.d(TAG, TAG + ":earmuffState() with earmuffEnabled: " + earmuffEnabled);
        ICoreAPIActionListener<Void> mediaActionListener = new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + (earmuffEnabled ? ":earmuffState" : "unearmuff") + ":onError() with error: " + coreConversationApiError.toString());
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void o) {
                Log.d(TAG, TAG + (earmuffEnabled ? " earmuffState" : " unearmuff") + ":onSuccess()");
                listener.onSuccess(o);
            }
        };
        // Earmuff and unearmuff are sent in this member's conversation with this member's id and
        // the id of its current leg, so the action targets this member.
        String rtcId = (this.getCurrentLeg() != null) ? this.getCurrentLeg().getId() : null;
        if (earmuffEnabled)
            NexmoClient
                    .get()
                    .getCoreConversationClient()
                    .earmuffMedia(this.member.getConversationId(), rtcId, this.member.getMemberId(), mediaActionListener);
        else
            NexmoClient
                    .get()
                    .getCoreConversationClient()
                    .unearmuffMedia(this.member.getConversationId(), rtcId, this.member.getMemberId(), mediaActionListener);
    }

    NexmoMember getMember() {
        return member;
    }

    /**
     * Gets the user associated with this member.
     *
     * @return The user associated with this member.
     */
    public NexmoUser getUser() {
        return member.getUser();
    }

    /**
     * Gets the member id.
     *
     * @return The member id.
     */
    public String getMemberId() {
        return member.getMemberId();
    }


    NexmoMemberState getCurrentState() {
        return member.getCurrentState();
    }

    /**
     * Gets this member's current channel.
     *
     * @return The member's channel information.
     */
    public NexmoChannel getChannel() {
        return member.getChannel();
    }

    void onCallFailure() {
        if (NexmoCallMemberStatus.EndStatuses().contains(getCallStatus())) {
            return;
        }
    }

    /**
     * Only EARMUFF and SUSPEND actions update local state. Any other action type leaves both
     * states unchanged.
     */
    void onMediaActionEvent(NexmoMediaActionEvent event) {
        switch (event.getMediaActionType()) {
            case EARMUFF:
                setEarmuffState(event.getMediaActionState());
                break;
            case SUSPEND:
                setSuspendState(event.getMediaActionState());
                break;
        }
    }

    /**
     * Handles a [NexmoMediaEvent]. This method generally doesn't need
     * to be invoked manually.
     *
     * @param event The [NexmoMediaEvent] event.
     *
     * @return The current [NexmoCallMemberStatus] of this member.
     */
    NexmoCallMemberStatus onNexmoMediaEvent(NexmoMediaEvent event) {
        // The event is only logged. The returned status is recomputed from the member's leg and
        // state, not read from the event.
        Log.d(TAG, TAG + ":onNexmoMediaEvent() with memberEvent:" + event.toString() + " to call:" + event.toString());
        return getCallStatus();
    }

    /**
     * Handles a [NexmoMemberEvent]. This method generally doesn't need to be invoked
     * manually.
     *
     * @param event The [NexmoMemberEvent] event.
     *
     * @return The current [NexmoCallMemberStatus] of this member.
     */
    NexmoCallMemberStatus onNexmoMemberEvent(NexmoMemberEvent event) {
        // As with media events, the event is only logged, and the status comes from
        // getCallStatus().
        Log.d(TAG, TAG + ":onNexmoMemberEvent() with memberEvent:" + event.toString());
        return getCallStatus();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the member, in the single slot that the parcel constructor reads back.
        dest.writeParcelable(this.member, flags);
    }

    @Override
    public String toString() {
        return TAG + "{" +
                "member=" + member +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoCallMember)) return false;
        NexmoCallMember that = (NexmoCallMember) o;
        // Two call members are equal when their wrapped members are equal, whatever their earmuff
        // or suspend state. hashCode follows the same rule.
        return member.equals(that.member);
    }

    @Override
    public int hashCode() {
        return this.member.hashCode();
    }

    /**
     * Set the state of the earmuff action.
     *
     * @param earmuffState An {@link NexmoMediaActionState} representing the state of the earmuff action.
     */
    private void setEarmuffState(final NexmoMediaActionState earmuffState) {
        this.earmuffState = earmuffState;
    }

    /**
     * Set the state of the suspend action.
     *
     * @param suspendState An {@link NexmoMediaActionState} representing the state of the suspend action.
     */
    private void setSuspendState(final NexmoMediaActionState suspendState) {
        this.suspendState = suspendState;
    }

    /**
     * Gets the member's current call status.
     *
     * @return An {@link NexmoCallMemberStatus} representing the member's current call status.
     */
    public NexmoCallMemberStatus getCallStatus() {
        // The leg status takes precedence. Without a leg, a LEFT member reports CANCELLED and
        // every other state reports RINGING. For example, a member with no channel who has left
        // gives CANCELLED.
        if (this.getCurrentLeg() != null) {
            return this.getCurrentLeg().getStatus();
        }

        if (this.member.getCurrentState() == NexmoMemberState.LEFT) {
            return NexmoCallMemberStatus.CANCELLED;
        }

        return NexmoCallMemberStatus.RINGING;
    }

    /**
     * Get the current leg.
     *
     * @return The value of the current leg.
     */
    private NexmoLeg getCurrentLeg() {
        // Returns null when the member has no channel, or when the channel has no leg.
        return this.member.getChannel() != null ? this.member.getChannel().getLeg() : null;
    }
}
