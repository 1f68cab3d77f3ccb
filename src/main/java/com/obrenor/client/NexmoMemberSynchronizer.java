package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EMediaActionEventType;
import com.obrenor.clientcore.model.enums.EMediaActionState;
import com.obrenor.clientcore.model.enums.EMediaState;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.clientcore.model.events.MediaEvent;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.utils.Log;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the members of one conversation keyed by member id, and tracks which member belongs to the
 * current user. Changes are pushed to an optional listener.
 */
class NexmoMemberSynchronizer implements Serializable, Parcelable {

    public static final Creator<NexmoMemberSynchronizer> CREATOR = new Creator<NexmoMemberSynchronizer>() {
        @Override
        public NexmoMemberSynchronizer createFromParcel(Parcel source) {
            return new NexmoMemberSynchronizer(source);
        }

        @Override
        public NexmoMemberSynchronizer[] newArray(int size) {
            return new NexmoMemberSynchronizer[size];
        }
    };

    interface NexmoMemberSynchronizerListener {
        void onMemberUpdated(@NonNull NexmoMember member, NexmoMemberUpdatedType memberUpdatedType);
    }

    private final HashMap<String, NexmoMember> membersMapper =new HashMap<>();
    private final String conversationId;
    private final NexmoUser currentUser;
    private NexmoMember myMember;

    /**
     * The read order must match writeToParcel: conversation id, current user, my member, then the
     * map. The listener is not parceled, so it is null after restore.
     */
    NexmoMemberSynchronizer(Parcel in) {
        this.conversationId = in.readString();
        this.currentUser = in.readParcelable(NexmoUser.class.getClassLoader());
        this.myMember = in.readParcelable(NexmoMember.class.getClassLoader());
        in.readMap(this.membersMapper, NexmoMember.class.getClassLoader());
    }

    private static final String TAG = NexmoMemberSynchronizer.class.getName();

    private NexmoMemberSynchronizerListener memberSynchronizerListener;

    /**
     * myMember is added before the collection. A later entry with the same member id replaces the
     * earlier map entry. myMember ends up as the last added member whose user id matches the
     * current user.
     */
    NexmoMemberSynchronizer(@NonNull String conversationId, @NonNull NexmoUser currentUser, @Nullable Member myMember, @Nullable Collection<Member> nexmoMemberCollection) {
        this.conversationId = conversationId;
        this.currentUser = currentUser;

        if (myMember != null) {
            NexmoMember nexmoMember = createNexmoMember(myMember);
            this.addMember(nexmoMember);
        }
        if (nexmoMemberCollection != null) {
            for (Member nexmoMemberObj : nexmoMemberCollection) {
                NexmoMember nexmoMember = createNexmoMember(nexmoMemberObj);
                this.addMember(nexmoMember);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeParcelable(this.currentUser, flags);
        dest.writeParcelable(this.myMember, flags);
        dest.writeMap(this.membersMapper);
    }

    void setMemberSynchronizerListener(NexmoMemberSynchronizerListener memberSynchronizerListener) {
        this.memberSynchronizerListener = memberSynchronizerListener;
    }

    private NexmoMember createNexmoMember(Member member) {
        NexmoMember nexmoMember = new NexmoMember(member);
        return nexmoMember;
    }

    NexmoMember getMyMember() {
        return this.myMember;
    }

    Collection<NexmoMember> getAllMembers() {
        return this.membersMapper.values();
    }

    NexmoMember getMember(String memberId) {
        return this.membersMapper.get(memberId);
    }

    /**
     * Every known member is marked expired, and the listener receives each one as a Leg update.
     */
    void conversationExpired() {
        for (Map.Entry<String, NexmoMember> member : this.membersMapper.entrySet()) {
            member.getValue().updateExpired();
            if (null != this.memberSynchronizerListener) {
                this.memberSynchronizerListener.onMemberUpdated(member.getValue(), NexmoMemberUpdatedType.Leg);
            }
        }
    }

    /**
     * MEDIA_ACTION and MEDIA share one handler. Other event types are ignored. Each cast assumes
     * the event's type matches its class.
     */
    void handleEvent(Event nexmoEventObj) {
        switch (nexmoEventObj.getType()) {
            case MEMBER:
                this.handleMemberEvent((MemberEvent) nexmoEventObj);
                break;
            case MEDIA_ACTION:
            case MEDIA:
                this.handleMediaEvent(nexmoEventObj);
                break;
            case LEG_STATUS_UPDATE:
                this.handleLegEvent((LegStatusEvent) nexmoEventObj);
                break;
        }
    }

    private void handleMemberEvent(com.obrenor.clientcore.model.events.MemberEvent memberEventObj) {
        Log.d(TAG, TAG + ":handleMemberEvent memberEvent:" + memberEventObj);
        // A member event for an unknown member id creates and registers a new member. The listener
        // is told in both cases.
        NexmoMember nexmoMember = this.membersMapper.get(memberEventObj.getMemberId());
        if (nexmoMember == null) {
            // add new member
            nexmoMember = new NexmoMember(memberEventObj);
            this.addMember(nexmoMember);
        } else {
            // existing member
            nexmoMember.updateState(memberEventObj);
        }
        if(this.memberSynchronizerListener != null)
            this.memberSynchronizerListener.onMemberUpdated(nexmoMember, NexmoMemberUpdatedType.State);
    }

    private void handleLegEvent(com.obrenor.clientcore.model.events.LegStatusEvent legEventObj) {
        Log.d(TAG, TAG + ":handleLegEvent legEvent:" + legEventObj);
        // Leg events for members not in the map are dropped without notifying the listener.
        NexmoMember currentMember = this.membersMapper.get(legEventObj.getFromMemberId());
        if (currentMember == null) {
            Log.d(TAG, TAG + ":handleLegEvent member is null");
            return;
        }
        currentMember.updateChannel(legEventObj.getCurrent());
        if(this.memberSynchronizerListener != null)
            this.memberSynchronizerListener.onMemberUpdated(currentMember, NexmoMemberUpdatedType.Leg);
    }

    private void handleMediaEvent(Event eventObj) {
        Log.d(TAG, TAG + ":handleMediaEvent Event:" + eventObj);
        NexmoMember currentMember = this.membersMapper.get(eventObj.getFromMemberId());
        if (currentMember == null) {
            Log.d(TAG, TAG + ":handleMediaEvent member is null");
            return;
        }
        if (eventObj instanceof com.obrenor.clientcore.model.events.MediaEvent) {
            MediaEvent mediaEvent = (MediaEvent) eventObj;
            currentMember.updateMedia(mediaEvent.getMediaState() == EMediaState.MEDIA_STATE_ENABLE,
                    mediaEvent.isMuted(), mediaEvent.isEarmuffed());
        }
        // A media action changes a single flag and keeps the enabled flag as it is. SUSPEND sets
        // muted and any other action type sets earmuffed. The flag is true only for the ON state.
        if (eventObj instanceof com.obrenor.clientcore.model.events.MediaActionEvent) {
            MediaActionEvent mediaActionEvent = (MediaActionEvent) eventObj;
            boolean isMuted = currentMember.getMedia().isMuted();
            boolean isEarmuffed = currentMember.getMedia().isEarmuffed();
            if (mediaActionEvent.getMediaActionEventType() == EMediaActionEventType.SUSPEND)
                isMuted = mediaActionEvent.getState() == EMediaActionState.ON;
            else
                isEarmuffed = mediaActionEvent.getState() == EMediaActionState.ON;
            currentMember.updateMedia(currentMember.getMedia().isEnabled(), isMuted, isEarmuffed);
        }
        if(this.memberSynchronizerListener != null)
            this.memberSynchronizerListener.onMemberUpdated(currentMember, NexmoMemberUpdatedType.Media);
    }

    private void addMember(NexmoMember member) {
        // The member whose user id equals the current user's id becomes myMember. The map is keyed
        // by member id, so re-adding the same id overwrites the entry.
        if(member.getUser().getId().equals(this.currentUser.getId())) {
            this.myMember = member;
        }
        this.membersMapper.put(member.getMemberId(), member);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoMemberSynchronizer)) return false;
        NexmoMemberSynchronizer that = (NexmoMemberSynchronizer) o;
        // The listener is not part of equality or hashCode.
        return conversationId.equals(that.conversationId) &&
                currentUser.equals(that.currentUser) &&
                Objects.equals(myMember, that.myMember) &&
                membersMapper.equals(that.membersMapper);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationId, currentUser, myMember, membersMapper);
    }
}
