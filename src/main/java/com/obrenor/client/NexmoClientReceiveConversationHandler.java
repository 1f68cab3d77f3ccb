package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.utils.logger.Log;

/**
 * Hands the app the conversations this user is invited to, other than calls.
 */
public class NexmoClientReceiveConversationHandler implements IMemberEventListener {

    private static final String TAG = NexmoClientReceiveConversationHandler.class.toString();
    private NexmoClient client;

    NexmoClientReceiveConversationHandler() {
        this.client = NexmoClient.get();
    }

    @Override
    public void onMemberEvent(MemberEvent memberEvent) {
        if (isReceiveConversation(memberEvent)) {
            Log.d(TAG, "receiveConversationHandler:onMemberEvent: " + memberEvent);
            client.getCoreConversationClient().getConversationInfo(memberEvent.getConversationId(), new ICoreAPIActionListener<Conversation>() {
                @Override
                public void onError(CoreConversationApiError coreConversationApiError) {
                    // A failure to get the conversation is only logged, so the app is not told
                    // about this invite.
                    Log.d(TAG, "getConversationInfo:onError: " + coreConversationApiError);
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    Log.d(TAG, "getConversationInfo:onSuccess: " + conversation);
                    client.onReceiveConversation(new NexmoConversation(conversation));
                }
            });
        }
    }

    /**
     * True when this user is INVITED (user ids compared ignoring case) and the invite is not a
     * call.
     */
    boolean isReceiveConversation(@NonNull MemberEvent memberEvent) {
        return memberEvent.getState() == EMemberState.INVITED &&
                client.getUser() != null &&
                memberEvent.getUser().getId().equalsIgnoreCase(client.getUser().getId()) &&
                !NexmoClientIncomingCallHandler.isIncomingPhoneCallLogic(memberEvent);
    }
}
