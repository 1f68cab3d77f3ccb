/*
 * Removes a member from a conversation with a Void result. The constructor logs and stores both
 * ids. send passes the header values and the two ids to the service, queues the call, and returns
 * this request's client reference.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RemoveMemberRequest extends HttpRequest<Void> {
    private static final String TAG = RemoveMemberRequest.class.getName();
    private final String conversationId;
    private final String memberId;

    public RemoveMemberRequest(@NonNull String conversationId,
                               @NonNull String memberId,
                               @NonNull ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "RemoveMemberRequest:RemoveMemberRequest() conversationId: " + conversationId + " memberId: " + memberId);
        this.conversationId = conversationId;
        this.memberId = memberId;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData headerData) {
        Log.d(TAG, "RemoveMemberRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // Argument order is the three header values, then the conversation id, then the member id.
        Call<Void> call = service.removeMemberFromConversation(headerData.getAuthToken(),
                headerData.getSessionId(), headerData.getUserAgent(), conversationId,
                memberId);
        // The listener is told of success or failure later by HttpRequest's default callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
