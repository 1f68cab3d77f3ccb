package com.obrenor.client;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.utils.Log;

public class NexmoClientOutgoingCallListener implements IMemberEventListener {

    private static final String TAG = NexmoClientOutgoingCallListener.class.toString();
    private NexmoClient client;
    private NexmoClientKnockingRequestsManager knockingRequestsManager;


    NexmoClientOutgoingCallListener(NexmoClient client, NexmoClientKnockingRequestsManager knockingRequestsManager) {
        this.client = client;
        this.knockingRequestsManager = knockingRequestsManager;
    }

    @Override
    public void onMemberEvent(MemberEvent memberEvent) {
        if (isOutgoingPhoneCall(memberEvent)) {
            Log.d(TAG, "outgoingCallClientListener:onMemberEvent: " + memberEvent);
            // Channel data ties this JOINED event to the request that started the call. With no
            // matching pending request, the event is ignored.
            final PendingServerKnockingRequest pendingKnockingRequest = knockingRequestsManager.findPendingKnockingRequest(memberEvent.getChannelData());
            if (pendingKnockingRequest != null) {
                NexmoCall.createCallFromMemberEvent(memberEvent, client, new NexmoRequestListener<NexmoCall>() {
                    @Override
                    public void onError(NexmoApiError nexmoApiError) {
                        Log.d(TAG, "createCallFromMemberEvent:onError: " + nexmoApiError);
                        pendingKnockingRequest.getCallListener().onError(nexmoApiError);
                        // The pending request is removed after its listener runs, on error as well
                        // as on success, so it does not stay pending.
                        knockingRequestsManager.removePendingKnockingRequest(pendingKnockingRequest);

                    }

                    @Override
                    public void onSuccess(NexmoCall nexmoCall) {
                        Log.d(TAG, "createCallFromMemberEvent:onSuccess()");
                        // Media is started before the caller's listener receives the call.
                        nexmoCall.startMedia();
                        pendingKnockingRequest.getCallListener().onSuccess(nexmoCall);
                        knockingRequestsManager.removePendingKnockingRequest(pendingKnockingRequest);
                    }
                });
            }
        }
    }

    /**
     * Outgoing means this user has JOINED and the event carries non-empty channel data. The
     * user-id comparison ignores case.
     */
    private boolean isOutgoingPhoneCall(@NonNull MemberEvent memberEvent) {
        return memberEvent.getUser().getId().equalsIgnoreCase(client.getUser().getId()) &&
                memberEvent.getState() == EMemberState.JOINED &&
                !TextUtils.isEmpty(memberEvent.getChannelData());
    }
}
