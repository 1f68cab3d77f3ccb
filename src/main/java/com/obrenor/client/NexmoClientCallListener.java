/*
 * Turns member events into calls. createCallFromMemberEvent asks the client's core conversation
 * client for the conversation the event belongs to, wraps the returned Conversation first in a
 * NexmoConversation and then in a NexmoCall, and passes the call to the given listener, while core
 * errors are converted to NexmoApiError. Subclasses supply only getTag, which labels the log
 * lines.
 */
package com.obrenor.client;

import android.support.annotation.NonNull;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.utils.Log;

/**
 * @exclude Exclude from docs
 */
public abstract class NexmoClientCallListener implements IMemberEventListener {

    protected NexmoClient client;

    NexmoClientCallListener(NexmoClient client) {
        this.client = client;
    }

    /**
     * Used both as the log tag and as the prefix of the message text in both lookup callbacks.
     */
    protected abstract String getTag();

    /**
     * Returns nothing; the outcome arrives later through exactly one of callListener's callbacks,
     * so callListener is dereferenced in both branches without a null check.
     */
    void createCallFromMemberEvent(@NonNull final MemberEvent memberEvent, final NexmoRequestListener<NexmoCall> callListener) {
        client.getCoreConversationClient().getConversationInfo(memberEvent.getConversationId(), new ICoreAPIActionListener<Conversation>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.v(getTag(), getTag() + "createCallFromMemberEvent:getConversationInfo:onError() with: " + memberEvent.getConversationId());
                callListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Conversation conversation) {
                Log.v(getTag(), getTag() + "createCallFromMemberEvent:getConversationInfo:onSuccess() with: " + conversation.toString());
                // The call is built from the fetched conversation rather than from the event, so
                // it carries the conversation's full info.
                NexmoConversation nexmoConversation = new NexmoConversation(conversation, client);
                NexmoCall nexmoCall = new NexmoCall(nexmoConversation);
                callListener.onSuccess(nexmoCall);
            }
        });
    }
}
