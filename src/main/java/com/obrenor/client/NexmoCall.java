/*
 * Presents a conversation as a voice call. It builds a NexmoCallMemberSynchronizer from the
 * conversation's members, wraps the conversation in a NexmoConversation tied to the user's own
 * member, and registers DTMF and conversation listeners on it. Member changes from the
 * synchronizer become call-level events (status, mute and earmuff, leg transfer) that are posted
 * to the registered NexmoCallEventListeners on the main thread; DTMF is delivered on the calling
 * thread. answer and joinMember store a client reference for the user's own join, so media starts
 * only when the synchronizer reports that same join. A leg transfer rebuilds the synchronizer and
 * conversation from the new conversation.
 */
package com.obrenor.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.utils.logger.Log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents a call.
 */

public class NexmoCall {

    /**
     * A static log tag shared by all calls; each constructor appends its instance's identity hash
     * code to it.
     */
    private  static String TAG = NexmoCall.class.getSimpleName();
    private final List<NexmoCallEventListener> callEventListeners;
    /**
     * Bound to the main looper, so every posted listener notification runs on the main thread.
     */
    private final Handler mainThreadHandler;
    /**
     * Not final because updateCallOnTransfer replaces it, and the conversation field too, after a
     * leg transfer.
     */
    private NexmoCallMemberSynchronizer callMemberSynchronizer;
    private NexmoConversation conversation;
    /**
     * Holds the reference returned when the current user's own join was started, or null when none
     * is pending. The State branch of the synchronizer listener compares it with the reference of
     * incoming member updates.
     */
    private String clientReferenceForMemberJoined;

    /**
     * The synchronizer must be built first, because the wrapped conversation takes its own member
     * from it, and the synchronizer is then registered to receive that conversation's member
     * changes.
     */
    NexmoCall(@NonNull Conversation conversation) {
        TAG = TAG + ":" + System.identityHashCode(this) + ":";
        // copy-on-write, since listeners may be added and removed from any thread while an event is
        // dispatched.
        this.callEventListeners = new CopyOnWriteArrayList<NexmoCallEventListener>();
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, TAG + conversation);
        callMemberSynchronizer = new NexmoCallMemberSynchronizer(NexmoClient.get().getUser(), conversation.getMembers(), new CallMemberSyncronizerListener());
        this.conversation = new NexmoConversation(conversation, callMemberSynchronizer.getMyMember());
        this.conversation.setMemberSynchronizerListener(callMemberSynchronizer);
        initListeners();
        clientReferenceForMemberJoined = null;
    }

    /**
     * Builds a call from one known member plus a prewarmed leg: the conversation is identified by
     * the member's conversation id and the prewarm conversation id, and the synchronizer starts
     * with that single member.
     */
    NexmoCall(@NonNull Member member, @NonNull PrewarmLeg prewarmLeg) {
        TAG = TAG + ":" + System.identityHashCode(this) + ":";
        this.callEventListeners = new CopyOnWriteArrayList<NexmoCallEventListener>();
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, TAG + "member: " + member + "prewarmLeg: " + prewarmLeg);
        this.callMemberSynchronizer = new NexmoCallMemberSynchronizer(NexmoClient.get().getUser(), Collections.singleton(member), new CallMemberSyncronizerListener());
        this.conversation = new NexmoConversation(member.getConversationId(), prewarmLeg.getPrewarmConversationId(), callMemberSynchronizer.getMyMember());
        this.conversation.setMemberSynchronizerListener(callMemberSynchronizer);
        initListeners();
        clientReferenceForMemberJoined = null;
    }

    /**
     * Fetches the conversation with all its members from the core client and only then creates the
     * call, so a NexmoCall is built from a full member list. A fetch error reaches the listener as
     * a NexmoApiError.
     */
    static void createCallFromMemberEvent(@NonNull final MemberEvent memberEvent, final NexmoRequestListener<NexmoCall> callListener) {
        NexmoClient.get().getCoreConversationClient().getConversationInfoWithAllMembers(memberEvent.getConversationId(), new ICoreAPIActionListener<Conversation>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.v(TAG, TAG + " createCallFromMemberEvent:getConversationInfo:onError() with: " + memberEvent.getConversationId());
                callListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Conversation conversation) {
                Log.v(TAG, TAG + " createCallFromMemberEvent:getConversationInfo:onSuccess() with: " + conversation.toString());
                NexmoCall nexmoCall = new NexmoCall(conversation);
                callListener.onSuccess(nexmoCall);
            }
        });
    }

    /**
     * Delegates to the current synchronizer, so after a leg transfer this returns the members of
     * the new conversation.
     */
    public List<NexmoMember> getAllMembers() {
        return callMemberSynchronizer.getAllMembers();
    }

    public NexmoMember getMyMember() {
        return callMemberSynchronizer.getMyMember();
    }

    public NexmoConversation getConversation() {
        return conversation;
    }

    /**
     * The returned reference is kept so the State update for the user's own member carrying that
     * reference triggers startMedia. An error clears it, and success reports only that the join
     * request succeeded; media starts later.
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void answer(@NonNull final NexmoRequestListener<NexmoCall> listener) {
        Log.d(TAG, "answer");
        clientReferenceForMemberJoined = conversation.joinWithMediaEnabledAndClientReference(new NexmoRequestListener<Void>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                Log.d(TAG, TAG + " answer:onError with error:" + error);
                clientReferenceForMemberJoined = null;
                listener.onError(error);
            }

            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, TAG + " answer:onSuccess()");
                listener.onSuccess(NexmoCall.this);
            }
        });
    }

    /**
     * The pending reference is cleared first, so a JOINED update that arrives late cannot start
     * media. Media is disabled before the user's own member is kicked from the conversation.
     */
    public void hangup(@NonNull final NexmoRequestListener<NexmoCall> listener) {
        Log.d(TAG, "hangup");
        clientReferenceForMemberJoined = null;
        conversation.disableMedia();
        conversation.kick(getConversation().getMyMember().getMemberId(), new NexmoRequestListener<Void>() {
                @Override
                public void onError(@NonNull NexmoApiError error) {
                    Log.d(TAG, TAG + " hangup:onError with error:" + error);
                    listener.onError(error);
                }

                @Override
                public void onSuccess(@Nullable Void result) {
                    Log.d(TAG, TAG + " hangup:onSuccess()");
                    listener.onSuccess(NexmoCall.this);
                }
            });
    }

    public void reconnect() {
        Log.d(TAG, "reconnect");
        conversation.reconnectMedia();
    }

    /**
     * The result is only logged and the caller gets no callback. Listeners learn of the change
     * through onMuteChanged when the synchronizer reports a Media update.
     */
    public void mute(boolean isMuted) {
        Log.d(TAG, "mute() with: " + isMuted);
        conversation.mute(isMuted, new NexmoRequestListener<Void>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                Log.d(TAG, "NexmoCall:onError() with error: " + error);
            }

            @Override
            public void onSuccess(@Nullable Void result) {
                Log.d(TAG, "NexmoCall:onSuccess() invoked.");
            }
        });
    }

    public void sendDTMF(@NonNull final String dtmf, @NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, "sendDTMF(): ");
        conversation.sendDTMF(dtmf, listener);
    }

    public void addCallEventListener(@NonNull NexmoCallEventListener callEventListener) {
        callEventListeners.add(callEventListener);
    }

    /**
     * Prefers the status of the member's current leg. Without a leg, a member who has LEFT counts
     * as CANCELLED and any other member as RINGING; for example, a JOINED member with no channel
     * yet reports RINGING.
     */
    public NexmoCallMemberStatus getMemberCallStatus(NexmoMember member) {

        if (getCurrentLeg(member) != null) {
            return getCurrentLeg(member).getStatus();
        }
        else if (member.getCurrentState() == NexmoMemberState.LEFT) {
            return NexmoCallMemberStatus.CANCELLED;
        }
        else {
            return NexmoCallMemberStatus.RINGING;
        }

    }

    public void removeCallEventListener(@NonNull NexmoCallEventListener callEventListener) {
        callEventListeners.remove(callEventListener);
    }

    /**
     * Registers fresh listener instances on whatever the conversation field currently holds; it
     * runs from each constructor and again after a transfer replaces the conversation.
     */
    private void initListeners() {
        conversation.addDTMFEventListener(new CallDTMFEventListener());
        conversation.addNexmoConversationListener(new CallConversationListener());
    }

    /**
     * Names are compared without regard to case, so joining "alice" while signed in as "Alice"
     * counts as the user's own join. Only then is the reference stored, and only then does a
     * failed join clear it.
     */
    void joinMember(@NonNull final String userName, @NonNull final NexmoRequestListener<NexmoCall> listener) {
        String clientReference =
                conversation.joinWithMediaEnabledAndClientReference(userName, new NexmoRequestListener<String>() {
                    @Override
                    public void onError(@NonNull NexmoApiError error) {
                        Log.d(TAG, TAG +"conversation:join:onError() with error: " + error);
                        // Only a failed join of the current user clears the own pending reference.
                        if (NexmoClient.get().getUser().getName().equalsIgnoreCase(userName)) {
                            clientReferenceForMemberJoined = null;
                        }
                        listener.onError(error);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, TAG +"conversation:join:onSuccess() with result: " + result);
                        listener.onSuccess(NexmoCall.this);
                    }
                });
        if (NexmoClient.get().getUser().getName().equalsIgnoreCase(userName)) {
            clientReferenceForMemberJoined = clientReference;
        }
    }

    /**
     * Invites the user with media. The invitation result string is ignored, and the listener
     * receives this call on success.
     */
    void inviteMember(@NonNull final String userName, @NonNull final NexmoRequestListener<NexmoCall> nexmoRequestListener) {

        conversation.invite(userName, null, NexmoInvitationType.INVITE_WITH_MEDIA, new NexmoRequestListener<String>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                nexmoRequestListener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable String result) {
                nexmoRequestListener.onSuccess(NexmoCall.this);
            }
        });
    }

    /**
     * Enables media only when canStartMedia allows it; otherwise nothing happens.
     */
    @SuppressLint("MissingPermission")
    void startMedia() {
        Log.d(TAG, TAG + ":startMedia()");
        if (canStartMedia()) {
            conversation.enableMedia();
        }
    }

    /**
     * True only when the user's own member exists and is currently JOINED.
     */
    private boolean canStartMedia() {
        Log.d(TAG, TAG + ":canStartMedia()");
        boolean canStartMedia = ((getMyMember() != null) &&
                (getMyMember().getCurrentState() == NexmoMemberState.JOINED));
        Log.d(TAG, TAG + ":canStartMedia() result: " + canStartMedia);
        return canStartMedia;
    }

    /**
     * Fetches the new conversation with all members. On success it replaces the synchronizer and
     * conversation, and re-registers this call's listeners, before reporting success. On error the
     * old state is kept.
     */
    private void updateCallOnTransfer(@NonNull final NexmoLegTransferEvent event, final NexmoRequestListener<NexmoCall> callListener) {
        NexmoClient.get().getCoreConversationClient().getConversationInfoWithAllMembers(event.getNewConversationId(), new ICoreAPIActionListener<Conversation>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                callListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Conversation newConversation) {
                Log.v(TAG, TAG + " updateCallOnTransfer:getConversationInfo:onSuccess() with: " + newConversation.toString());
                // rebuild this call's members and conversation from the transferred conversation
                callMemberSynchronizer = new NexmoCallMemberSynchronizer(NexmoClient.get().getUser(), newConversation.getMembers(), new CallMemberSyncronizerListener());
                conversation = new NexmoConversation(newConversation, callMemberSynchronizer.getMyMember());
                conversation.setMemberSynchronizerListener(callMemberSynchronizer);
                initListeners();
                callListener.onSuccess(NexmoCall.this);
            }
        });
    }

    /**
     * Posting to the main thread makes listeners run there, whichever thread produced the update.
     * The copy-on-write list is iterated as it stands when the runnable runs.
     */
    private void onMemberStatusUpdated(final NexmoCallMemberStatus status, final NexmoMember member) {

            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final NexmoCallEventListener listener : callEventListeners) {
                        Log.d(TAG, TAG + ":onMemberStatusUpdated member: " + member + " status: " + status);
                        listener.onMemberStatusUpdated(status, member);
                    }
                }
            });
    }

    /**
     * Each media update reports both mute and earmuff state, even when only one changed, so
     * listeners can receive a notification whose value has not changed.
     */
    private void onMediaStatusUpdated(final boolean muted, @NonNull final NexmoMember member) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final NexmoCallEventListener listener : callEventListeners) {
                        listener.onMuteChanged(muted? NexmoMediaActionState.ON : NexmoMediaActionState.OFF, member);
                        listener.onEarmuffChanged(member.getMedia().isEarmuffed() ? NexmoMediaActionState.ON : NexmoMediaActionState.OFF, member);
                    }
                }
            });
    }

    private void onLegTransfer(final NexmoLegTransferEvent legTransferEvent, @NonNull final NexmoMember member) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final NexmoCallEventListener listener : callEventListeners) {
                        listener.onLegTransfer(legTransferEvent, member);
                    }
                }
            });
    }

    /**
     * Turns synchronizer updates into call events: Media goes to mute and earmuff notifications,
     * Leg to a status update, and State to starting media or a status update.
     */
    private class CallMemberSyncronizerListener implements NexmoCallMemberSyncronizerListener {

        @Override
        public void onMemberUpdated(@NonNull final NexmoMember member, @Nullable final String clientReference, final NexmoMemberUpdatedType updateType) {
            Log.d(TAG, TAG + ":onMemberUpdated member: " + member.toString() + " updateType: " + updateType);
            switch (updateType) {
                case Media:
                    onMediaStatusUpdated(member.getMedia().isMuted() , member);
                    break;
                case Leg:
                    onMemberStatusUpdated(getMemberCallStatus(member), member);
                    break;
                case State:
                    // Starts media only for the user's own member becoming JOINED with the
                    // reference this call stored. A JOINED update carrying another client's
                    // reference does not start media.
                    if (member.equals(getMyMember()) && member.getCurrentState() == NexmoMemberState.JOINED
                            && clientReferenceForMemberJoined != null
                            && clientReferenceForMemberJoined.equals(clientReference)) {
                            startMedia();
                    }
                    // The user's own JOINED state is never reported as a status. Every other
                    // member change, and the user's own non-JOINED states, reach listeners.
                    if (!member.equals(getMyMember()) || member.getCurrentState() != NexmoMemberState.JOINED) {
                        onMemberStatusUpdated(getMemberCallStatus(member), member);
                    }
                    break;
            }
        }
    }


    /**
     * Null when the member has no channel, which is what makes getMemberCallStatus fall back to
     * the member state.
     */
    private NexmoLeg getCurrentLeg(NexmoMember member) {
        return (member.getChannel() != null) ? member.getChannel().getLeg() : null;
    }


    private class CallConversationListener implements NexmoConversationListener {

        /**
         * Disables media and then reports each member's status as computed at that moment.
         */
        @Override
        public void conversationExpired() {
            Log.d(TAG, TAG + ":conversationExpired() invoked.");
            conversation.disableMedia();
            for (final NexmoMember member : getAllMembers()) {
                onMemberStatusUpdated(getMemberCallStatus(member), member);
            }
        }

        @Override
        public void legTransfer(@NonNull final NexmoLegTransferEvent event) {
            updateCallOnTransfer(event, new NexmoRequestListener<NexmoCall>() {
                @Override
                public void onError(NexmoApiError error) {
                    Log.d(TAG, "updateCallOnTransfer:onError: " + error);
                }

                @Override
                public void onSuccess(final NexmoCall nexmoCall) {
                    Log.d(TAG, "updateCallOnTransfer:onSuccess: " + nexmoCall + " conversationId: " + nexmoCall.getConversation().getConversationId() + " memberId: " + nexmoCall.getMyMember());
                    onLegTransfer(event, nexmoCall.getMyMember());
                }
            });
        }
    }

    /**
     * Finds the sender among the members by member id and notifies listeners directly on the
     * calling thread, not through the main-thread handler. If no member matches, nothing is
     * delivered.
     */
    private class CallDTMFEventListener implements NexmoDTMFEventListener {

        @Override
        public void onDTMF(@NonNull final NexmoDTMFEvent event) {
            Log.d(TAG, "CallDTMFEventListener:onDTMF() with event: " + event);
            for (final NexmoMember member : getAllMembers()) {
                if (member.getMemberId().equals(event.getFromMemberId())) {
                    for (final NexmoCallEventListener listener : callEventListeners) {
                        listener.onDTMF(event.getDigit(), member);
                    }
                    break;
                }
            }
        }
    }
}
