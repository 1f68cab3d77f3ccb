/*
 * Fetches a conversation by id through the service's getConversationInfoWithAllMembers call and
 * hands the resulting Conversation to the listener. The id is stored at construction. send adds
 * the HeaderData credentials and enqueues the call with the inherited default callback. It returns
 * the client reference right away, before the result is known.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetConversationInfoWithAllMembersRequest extends HttpRequest<Conversation> {
    private static final String TAG = GetConversationInfoWithAllMembersRequest.class.getName();
    private final String conversationId;

    /**
     * Neither parameter is annotated; the id goes to the service call unchanged.
     */
    public GetConversationInfoWithAllMembersRequest(final String conversationId, ICoreAPIActionListener<Conversation> listener) {
        super(listener);
        Log.d(TAG, "GetConversationInfoWithAllMembersRequest:GetConversationInfoWithAllMembersRequest() conversationId: " + conversationId);
        this.conversationId = conversationId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "GetConversationInfoWithAllMembersRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        final Call<Conversation> call = client.getConversationInfoWithAllMembers(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId);
        // No custom response handling here: success, error statuses and failures all go through
        // HttpRequest's default callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
