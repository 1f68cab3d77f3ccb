package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.utils.logger.Log;

public class NexmoClientIncomingCallHandler implements IMemberEventListener {

    private static final String TAG = NexmoClientIncomingCallHandler.class.toString();
    private NexmoClient client;

    NexmoClientIncomingCallHandler() {
        this.client = NexmoClient.get();
    }

    @Override
    public void onMemberEvent(MemberEvent memberEvent) {
        // Only events where this user is INVITED with media count as incoming calls, and every
        // other member event is ignored.
        if(isIncomingPhoneCall(memberEvent)) {
            Log.d(TAG, "incomingCallClientListener:onMemberEvent: " + memberEvent);
            NexmoCall.createCallFromMemberEvent(memberEvent, new NexmoRequestListener<NexmoCall>() {
                @Override
                public void onError(NexmoApiError nexmoApiError) {
                    // A failure to build the call is only logged, so the app is not told about
                    // this incoming call.
                    Log.d(TAG, "createCallFromMemberEvent:onError: " + nexmoApiError);
                }

                @Override
                public void onSuccess(NexmoCall nexmoCall) {
                    Log.d(TAG, "createCallFromMemberEvent:onSuccess: " + nexmoCall);
                    client.onIncomingCall(nexmoCall);
                }
            });
        }
    }

    boolean isIncomingPhoneCall(@NonNull MemberEvent memberEvent) {
        return isIncomingPhoneCallLogic(memberEvent);
    }

    /**
     * True only when the member state is INVITED, the invite enables media (a call invites with
     * media, a plain conversation invite does not) and the event's user id equals the logged-in
     * user's id, ignoring case. The event must carry a user; without a logged-in user it is false.
     */
    static boolean isIncomingPhoneCallLogic(@NonNull MemberEvent memberEvent) {
        return memberEvent.getState() == EMemberState.INVITED && memberEvent.isMediaEnabled() &&
                NexmoClient.get().getUser() != null &&
                memberEvent.getUser().getId().equalsIgnoreCase(NexmoClient.get().getUser().getId());
    }
}
