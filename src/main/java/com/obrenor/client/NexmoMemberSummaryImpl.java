package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.member.MemberSummary;

import java.util.Objects;

/**
 * Implementation of {@link NexmoMemberSummary}
 * @see NexmoMemberSummary
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class NexmoMemberSummaryImpl implements NexmoMemberSummary {
    private final NexmoUser user;
    private final String memberId;
    private final String conversationId;
    private final NexmoMemberState currentState;

    /**
     * Create a new summary for the provided member data.
     * 
     * @param user The nexmo object representing the user of the member.
     * @param memberId The id of the member.
     * @param conversationId The id of the conversation that this state is meant for.
     * @param currentState The {@link NexmoMemberState} of the member at the time of retrieval of the object.
     */
    NexmoMemberSummaryImpl(NexmoUser user, String memberId, String conversationId, NexmoMemberState currentState) {
        this.user = user;
        this.memberId = memberId;
        this.conversationId = conversationId;
        this.currentState = currentState;
    }

    /**
     * Construct from core model of member summary.
     * 
     * @param memberSummary The core model to be converted.
     * @param conversationId The id of the conversation that this state is meant for.
     */
    NexmoMemberSummaryImpl(MemberSummary memberSummary, String conversationId) {
        // EMemberState.valueOf needs the core state string to match a constant name exactly, case
        // included. Any other string throws IllegalArgumentException, and a null string throws
        // NullPointerException.
        this(new NexmoUser(memberSummary.getUser()), memberSummary.getMemberId(), conversationId,
                NexmoMemberState.fromCoreMemberState(EMemberState.valueOf(memberSummary.getState())));
    }

    /**
     * Construct from core MemberEvent object.
     *
     * @param memberEvent The core model to be converted.
     */
    NexmoMemberSummaryImpl(MemberEvent memberEvent) {
        this(new NexmoUser(memberEvent.getUser()), memberEvent.getMemberId(), memberEvent.getConversationId(),
                NexmoMemberState.fromCoreMemberState(memberEvent.getState()));
    }

    /**
     * Required by Parcelable.
     */
    NexmoMemberSummaryImpl(Parcel in) {
        // Reads must follow the order used in writeToParcel: user, member id, conversation id,
        // then the state ordinal.
        this.user = in.readParcelable(NexmoUser.class.getClassLoader());
        this.memberId = in.readString();
        this.conversationId = in.readString();
        // The state travels as its ordinal. Reordering or inserting NexmoMemberState constants
        // changes which state an already-written number decodes to, and an out-of-range number
        // throws ArrayIndexOutOfBoundsException.
        this.currentState = NexmoMemberState.values()[in.readInt()];
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public NexmoUser getUser() {
        return user;
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public String getMemberId() {
        return memberId;
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public String getConversationId() {
        return conversationId;
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public NexmoMemberState getCurrentState() {
        return currentState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NexmoMemberSummaryImpl that = (NexmoMemberSummaryImpl) o;
        // All four fields take part. The state can be compared with == because enum constants are
        // single instances.
        return Objects.equals(user, that.user) && Objects.equals(memberId, that.memberId) && Objects.equals(conversationId, that.conversationId) && currentState == that.currentState;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal summaries hash equally.
        return Objects.hash(user, memberId, conversationId, currentState);
    }

    @NonNull
    @Override
    public String toString() {
        return "NexmoMemberSummary{" +
                "user=" + user +
                ", memberId='" + memberId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", currentState=" + currentState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(memberId);
        dest.writeString(conversationId);
        // currentState must be non-null here, because ordinal() on null throws.
        dest.writeInt(currentState.ordinal());
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects, so this name
     * must not change.
     */
    public static final Creator<NexmoMemberSummaryImpl> CREATOR = new Creator<NexmoMemberSummaryImpl>() {
        @Override
        public NexmoMemberSummaryImpl createFromParcel(Parcel in) {
            return new NexmoMemberSummaryImpl(in);
        }

        @Override
        public NexmoMemberSummaryImpl[] newArray(int size) {
            return new NexmoMemberSummaryImpl[size];
        }
    };
}
