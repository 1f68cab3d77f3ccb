/*
 * Sends an HTTP request that moves an existing member of a conversation into the joined state,
 * with a Void result. The constructor stores the conversation and member ids. Each send call
 * builds the service, wraps the client reference and the JOIN action in a MemberInfo body, and
 * queues the call. The default callback reports the result, and the client reference is returned
 * at once.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.MemberInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class JoinMemberRequest extends HttpRequest<Void> {
    private static final String TAG = JoinMemberRequest.class.getName();
    private final String conversationId;
    private final String memberId;

    public JoinMemberRequest(@NonNull String conversationId, @NonNull String memberId, @NonNull ICoreAPIActionListener<Void> coreActionListener) {
        super(coreActionListener);
        Log.d(TAG, "JoinMemberRequest:JoinMemberRequest() " + "conversationId: " + conversationId + " memberId: " + memberId);

        this.conversationId = conversationId;
        this.memberId = memberId;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData headerData) {
        Log.d(TAG, "JoinMemberRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);

        // The JOIN action is fixed, so this request never sends any other member action.
        MemberInfo memberInfo = new MemberInfo(getClientReference(), MemberInfo.eMemberAction.JOIN);

        // Both ids go into the call, so the request addresses one member in one conversation.
        Call<Void> call = service.joinMemberToConversation(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(),
                conversationId,
                memberId,
                memberInfo);

        // The call is queued rather than executed, so its success or failure reaches the listener
        // later.
        call.enqueue(getDefaultCallBack());

        return getClientReference();
    }
}
