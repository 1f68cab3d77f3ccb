/*
 * Keeps the members of one conversation in a map keyed by member id, builds them from core member
 * models, and updates them from incoming core events. handleEvent sends member, media, media
 * action and leg status events to handlers; each handler finds the member by its id, updates it,
 * and then tells the optional listener what kind of update happened. The member that belongs to
 * the current user is also held in myMember. The whole state can be written to and read from a
 * Parcel, but the listener is not part of it.
 */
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
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class NexmoCallMemberSynchronizer implements Serializable, Parcelable, NexmoMemberSyncronizerListener {

    public static final Creator<NexmoCallMemberSynchronizer> CREATOR = new Creator<NexmoCallMemberSynchronizer>() {
        @Override
        public NexmoCallMemberSynchronizer createFromParcel(Parcel source) {
            return new NexmoCallMemberSynchronizer(source);
        }

        @Override
        public NexmoCallMemberSynchronizer[] newArray(int size) {
            return new NexmoCallMemberSynchronizer[size];
        }
    };

    /**
     * Keyed by member id. No shown code removes entries, so members who left stay in the map with
     * their last updated state.
     */
    private final HashMap<String, NexmoMemberImpl> membersMapper =new HashMap<>();
    private final String conversationId;
    private final NexmoUser currentUser;
    private NexmoMemberImpl myMember;

    /**
     * The read order must match writeToParcel: conversation id, current user, my member, then the
     * map. My member is then taken back from the map, so that events update it as before. The
     * listener is not parceled, so it is null after restore.
     */
    NexmoCallMemberSynchronizer(Parcel in) {
        this.conversationId = in.readString();
        this.currentUser = in.readParcelable(NexmoUser.class.getClassLoader());
        this.myMember = in.readParcelable(NexmoMember.class.getClassLoader());
        in.readMap(this.membersMapper, NexmoMember.class.getClassLoader());
        if (this.myMember != null) {
            this.myMember = this.membersMapper.get(this.myMember.getMemberId());
        }
    }

    private static final String TAG = NexmoCallMemberSynchronizer.class.getName();

    private NexmoCallMemberSyncronizerListener memberSynchronizerListener;

    /**
     * The conversation id is taken from the first member. A later entry with the same member id
     * replaces the earlier map entry. myMember ends up as the last added member whose user id
     * matches the current user.
     */
    NexmoCallMemberSynchronizer(@NonNull NexmoUser currentUser, @Nullable Collection<Member> members, @Nullable NexmoCallMemberSyncronizerListener memberSynchronizerListener) {
        // The id is null when members is null or empty, and it stays null because the field is
        // final.
        this.conversationId = (members != null && !members.isEmpty()) ? members.iterator().next().getConversationId() : null;
        this.currentUser = currentUser;
        this.memberSynchronizerListener = memberSynchronizerListener;

        if (members != null) {
            for (Member member : members) {
                NexmoMemberImpl nexmoMember = createNexmoMember(member);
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

    /**
     * This is the only way to attach a listener after a parcel restore, because the Parcel
     * constructor leaves it null.
     */
    void setMemberSynchronizerListener(NexmoCallMemberSyncronizerListener memberSynchronizerListener) {
        this.memberSynchronizerListener = memberSynchronizerListener;
    }

    private NexmoMemberImpl createNexmoMember(Member member) {
        return new NexmoMemberImpl(member);
    }

    NexmoMember getMyMember() {
        return this.myMember;
    }

    /**
     * Returns a fresh list, so changes the caller makes to it do not touch the map. The order
     * follows HashMap iteration, not the order in which members were added.
     */
    List<NexmoMember> getAllMembers() {
        return new ArrayList<NexmoMember>(this.membersMapper.values());
    }

    NexmoMember getMember(String memberId) {
        return this.membersMapper.get(memberId);
    }

    @Override
    public void conversationExpired() {
        // Every member is marked expired, whether or not a listener is set. Each one is then
        // reported as a Leg update with a null client reference.
        for (Map.Entry<String, NexmoMemberImpl> member : this.membersMapper.entrySet()) {
            member.getValue().updateExpired();
            if (null != this.memberSynchronizerListener) {
                this.memberSynchronizerListener.onMemberUpdated(member.getValue(), null, NexmoMemberUpdatedType.Leg);
            }
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Event types without a case here are ignored, with no notification.
        switch (event.getType()) {
            case MEMBER:
                this.handleMemberEvent((MemberEvent) event);
                break;
            case MEDIA_ACTION:
            case MEDIA:
                this.handleMediaEvent(event);
                break;
            case LEG_STATUS_UPDATE:
                this.handleLegEvent((LegStatusEvent) event);
                break;
        }
    }

    private void handleMemberEvent(com.obrenor.clientcore.model.events.MemberEvent memberEventObj) {
        Log.d(TAG, TAG + ":handleMemberEvent memberEvent:" + memberEventObj);
        // A member event for an unknown id creates the member and adds it, and it can become
        // myMember. A known id only has its state updated. In both cases the listener receives the
        // event's client reference with the State type.
        NexmoMemberImpl nexmoMember = this.membersMapper.get(memberEventObj.getMemberId());
        if (nexmoMember == null) {
            // add new member
            nexmoMember = new NexmoMemberImpl(memberEventObj);
            this.addMember(nexmoMember);
        } else {
            // existing member
            nexmoMember.updateState(memberEventObj);
        }
        if(this.memberSynchronizerListener != null)
            this.memberSynchronizerListener.onMemberUpdated(nexmoMember, memberEventObj.getClientReference(), NexmoMemberUpdatedType.State);
    }

    private void handleLegEvent(com.obrenor.clientcore.model.events.LegStatusEvent legEventObj) {
        Log.d(TAG, TAG + ":handleLegEvent legEvent:" + legEventObj);
        // Unlike member events, a leg event for an unknown member is dropped and no one is
        // notified.
        NexmoMemberImpl currentMember = this.membersMapper.get(legEventObj.getFromMemberId());
        if (currentMember == null) {
            Log.d(TAG, TAG + ":handleLegEvent member is null");
            return;
        }
        currentMember.updateChannel(legEventObj.getCurrent());
        if(this.memberSynchronizerListener != null)
            this.memberSynchronizerListener.onMemberUpdated(currentMember, null, NexmoMemberUpdatedType.Leg);
    }

    private void handleMediaEvent(Event eventObj) {
        Log.d(TAG, TAG + ":handleMediaEvent Event:" + eventObj);
        // A media event from a member not in the map is dropped in the same way.
        NexmoMemberImpl currentMember = this.membersMapper.get(eventObj.getFromMemberId());
        if (currentMember == null) {
            Log.d(TAG, TAG + ":handleMediaEvent member is null");
            return;
        }
        // A MediaEvent replaces the whole media state: enabled is true only for
        // MEDIA_STATE_ENABLE, and the mute and earmuff flags are copied as they are.
        if (eventObj instanceof com.obrenor.clientcore.model.events.MediaEvent) {
            MediaEvent mediaEvent = (MediaEvent) eventObj;
            currentMember.updateMedia(mediaEvent.getMediaState() == EMediaState.MEDIA_STATE_ENABLE,
                    mediaEvent.isMuted(), mediaEvent.isEarmuffed());
        }
        // A MediaActionEvent changes one flag and keeps the other two as they are. SUSPEND sets
        // muted, and any other action type sets earmuffed; the flag is true only when the state is
        // ON. Example: a member with enabled true, muted false and earmuffed true gets SUSPEND ON
        // and becomes updateMedia(true, true, true).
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
        // The Media notification is sent once, after whichever update applied.
        if(this.memberSynchronizerListener != null)
            this.memberSynchronizerListener.onMemberUpdated(currentMember, null, NexmoMemberUpdatedType.Media);
    }

    private void addMember(NexmoMemberImpl member) {
        // This check runs for members added by member events as well, so a later member event for
        // the current user moves myMember to the new member.
        if(member.getUser().getId().equals(this.currentUser.getId())) {
            this.myMember = member;
        }
        // Putting an existing member id replaces the old instance. A myMember that pointed to the
        // old instance then no longer matches the map entry.
        this.membersMapper.put(member.getMemberId(), member);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoCallMemberSynchronizer)) return false;
        NexmoCallMemberSynchronizer that = (NexmoCallMemberSynchronizer) o;
        // The listener is left out of equality, and hashCode uses the same four fields, so equal
        // synchronizers always have equal hashes.
        return Objects.equals(conversationId, that.conversationId) &&
                currentUser.equals(that.currentUser) &&
                Objects.equals(myMember, that.myMember) &&
                membersMapper.equals(that.membersMapper);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationId, currentUser, myMember, membersMapper);
    }
}
