package com.obrenor.client;

import android.support.annotation.NonNull;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.utils.Log;

public class NexmoClientIncomingCallListener implements IMemberEventListener {

    private static final String TAG = NexmoClientIncomingCallListener.class.toString();
    private NexmoClient client;

    NexmoClientIncomingCallListener(NexmoClient client) {
        this.client = client;
    }

    @Override
    public void onMemberEvent(MemberEvent memberEvent) {
        // Only events where this user is INVITED count as incoming calls, and every other member
        // event is ignored.
        if(isIncomingPhoneCall(memberEvent, client)) {
            Log.d(TAG, "incomingCallClientListener:onMemberEvent: " + memberEvent);
            NexmoCall.createCallFromMemberEvent(memberEvent, client, new NexmoRequestListener<NexmoCall>() {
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

    /**
     * True only when the member state is INVITED and the event's user id equals the logged-in
     * user's id, ignoring case. Both the event and the client must carry a user.
     */
    static boolean isIncomingPhoneCall(@NonNull MemberEvent memberEvent, NexmoClient client) {
        return memberEvent.getState() == EMemberState.INVITED &&
                memberEvent.getUser().getId().equalsIgnoreCase(client.getUser().getId());
    }
}
