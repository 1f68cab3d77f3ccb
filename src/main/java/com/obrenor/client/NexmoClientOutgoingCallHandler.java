package com.obrenor.client;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.utils.logger.Log;

public class NexmoClientOutgoingCallHandler implements IMemberEventListener {

    private static final String TAG = NexmoClientOutgoingCallHandler.class.toString();
    private NexmoClient client;
    private NexmoClientKnockingRequestsManager knockingRequestsManager;


    NexmoClientOutgoingCallHandler(NexmoClientKnockingRequestsManager knockingRequestsManager) {
        this.client = NexmoClient.get();
        this.knockingRequestsManager = knockingRequestsManager;
    }

    @Override
    public void onMemberEvent(MemberEvent memberEvent) {
        if (isOutgoingPhoneCall(memberEvent)) {
            Log.d(TAG, "outgoingCallClientListener:onMemberEvent: " + memberEvent);
            // The client reference ties this JOINED event to the knocking request that started
            // the call. With no matching pending request, the event is ignored.
            final PendingServerKnockingRequest pendingKnockingRequest = knockingRequestsManager.findPendingKnockingRequest(memberEvent.getClientReference());
            if (pendingKnockingRequest != null) {
                // The request's listener builds the call from the event and hands it to the
                // caller. The pending request is removed after its listener runs, which also stops
                // its timeout.
                pendingKnockingRequest.getKnockingListener().onMemberJoinEvent(memberEvent);
                knockingRequestsManager.removePendingKnockingRequest(pendingKnockingRequest);
            }
        }
    }

    /**
     * Outgoing means this user has JOINED and the event carries a non-empty client reference. The
     * user-id comparison ignores case.
     */
    boolean isOutgoingPhoneCall(@NonNull MemberEvent memberEvent) {
        return client.getUser() != null &&
                memberEvent.getUser().getId().equalsIgnoreCase(client.getUser().getId()) &&
                memberEvent.getState() == EMemberState.JOINED &&
                !TextUtils.isEmpty(memberEvent.getClientReference());
    }
}
