/*
 * Loads one member of a conversation, identified by a conversation id and a member id, and
 * delivers it to the listener as a Member. Both ids are required and stored in the constructor.
 * send passes them to getConversationMemberById with the HeaderData credentials and enqueues the
 * call with the inherited default callback. It returns the client reference while the result
 * arrives later.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetConversationMemberRequest extends HttpRequest<Member> {
    private static final String TAG = GetConversationMemberRequest.class.getName();
    private final String conversationId;
    private final String memberId;

    public GetConversationMemberRequest(@NonNull final String conversationId,
                                        @NonNull final String memberId,
                                        @NonNull ICoreAPIActionListener<Member> listener) {
        super(listener);
        Log.d(TAG, "GetConversationMemberRequest:GetConversationMemberRequest() conversationId: " + conversationId + " memberId: " + memberId);
        this.conversationId = conversationId;
        this.memberId = memberId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "GetConversationMemberRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        // Arguments go conversationId first, then memberId, which is the same order as the
        // constructor.
        final Call<Member> call = client.getConversationMemberById(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, memberId);
        // The default callback from HttpRequest maps the response to onSuccess or onError; this
        // class adds no checks of its own.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
