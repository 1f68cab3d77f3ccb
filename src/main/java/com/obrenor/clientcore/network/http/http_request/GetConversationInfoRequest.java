/*
 * Fetches one conversation's details by id and delivers them to the listener as a Conversation.
 * The id is stored at construction. send calls getConversationInfo with that id and the HeaderData
 * credentials, enqueues the call with HttpRequest's default callback, and returns the client
 * reference immediately.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetConversationInfoRequest extends HttpRequest<Conversation> {
    private static final String TAG = GetConversationInfoRequest.class.getName();
    private final String conversationId;

    /**
     * Neither parameter carries a nullability annotation; conversationId is passed to the service
     * call exactly as given.
     */
    public GetConversationInfoRequest(final String conversationId, ICoreAPIActionListener<Conversation> listener) {
        super(listener);
        Log.d(TAG, "GetConversationInfoRequest:GetConversationInfoRequest() conversationId: " + conversationId);
        this.conversationId = conversationId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "GetConversationInfoRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        final Call<Conversation> call = client.getConversationInfo(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId);
        // The inherited default callback decides how the status code and the Conversation body map
        // to listener calls.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
