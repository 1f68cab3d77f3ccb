/*
 * Loads the caller's own member record in a conversation and treats its absence as a normal
 * result. send calls getConversationMyMember with the stored conversation id and the HeaderData
 * credentials, then enqueues it with an overridden default callback. That callback wraps the one
 * from HttpRequest. An HTTP 404 becomes onSuccess(null), so the listener must accept a null
 * Member. Every other response, and every failure, is passed unchanged to the wrapped callback.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetConversationMyMemberRequest extends HttpRequest<Member> {
    private static final String TAG = GetConversationMyMemberRequest.class.getName();
    private final String conversationId;

    /**
     * send obtains its callback through this method, so this override is the one the enqueued call
     * actually uses.
     */
    @Override
    Callback<Member> getDefaultCallBack() {
        // The base callback is built once per call to this method and is reused for every non-404
        // case.
        final Callback<Member> memberCallback = super.getDefaultCallBack();

        return new Callback<Member>() {
            @Override
            public void onResponse(@NonNull Call<Member> call, @NonNull Response<Member> response) {
                Log.d(this.getClass().getName(), "HttpRequest:send():onResponse: " + response);
                // This check comes first, so a 404 is never handed to the base callback. For
                // example, a 404 reply gives onSuccess(null), while a 200 or a 500 goes to
                // memberCallback.
                if (response.code() == 404) {
                    getListener().onSuccess(null);
                } else {
                    memberCallback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Member> call, @NonNull Throwable t) {
                // Transport failures are not special-cased; they get the base behaviour.
                memberCallback.onFailure(call, t);
            }
        };
    }


    public GetConversationMyMemberRequest(@NonNull final String conversationId,
                                          @NonNull ICoreAPIActionListener<Member> listener) {
        super(listener);
        Log.d(TAG, "GetConversationMyMemberRequest:GetConversationMyMemberRequest() conversationId: " + conversationId);
        this.conversationId = conversationId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "GetConversationMyMemberRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        final Call<Member> call = client.getConversationMyMember(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
