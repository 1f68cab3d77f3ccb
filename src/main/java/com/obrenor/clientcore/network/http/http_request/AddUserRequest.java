/*
 * Adds a user to a conversation over HTTP and reports the new member's id. The constructor stores
 * the target conversation, the optional user id and username, and the member action. send builds a
 * MemberInfo body from them and issues the call with the auth token, session id and user agent
 * taken from HeaderData. It returns the client reference at once while Retrofit runs the call
 * asynchronously. The inherited listener later receives onSuccess with the member id string, or
 * onError with a general API error.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EMemberAction;
import com.obrenor.clientcore.model.member.MemberId;
import com.obrenor.clientcore.model.request_info.MemberInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddUserRequest extends HttpRequest<String> {
    private static final String TAG = AddUserRequest.class.getName();
    private final String conversationId;
    private final String userId;
    private final String username;
    private final EMemberAction memberAction;

    public AddUserRequest(@NonNull final String conversationId,
                          @Nullable final String userId,
                          @Nullable final String username,
                          @NonNull final EMemberAction memberAction,
                          @NonNull final ICoreAPIActionListener<String> listener) {
        super(listener);
        // userId and username are nullable, so each is added to the log line only when present.
        // memberAction must be non-null because getShortName is called on it unconditionally.
        Log.d(TAG, "AddUserRequest:AddUserRequest() conversationId: " + conversationId
                + (userId != null ? " userId: " + userId : "")
                + (username != null ? " username: " + username : "")
                + " memberAction: " + memberAction.getShortName());
        this.conversationId = conversationId;
        this.userId = userId;
        this.username = username;
        this.memberAction = memberAction;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "AddUserRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        // Both identifiers go into the body exactly as given, so either one may be null here.
        final MemberInfo member = new MemberInfo(userId, username, memberAction);
        final Call<MemberId> call = client.addUserToConversation(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, member);
        call.enqueue(new Callback<MemberId>() {
            @Override
            public void onResponse(@NonNull Call<MemberId> call, @NonNull Response<MemberId> response) {
                // On a non-2xx status, the error body text is used as the error detail. If reading
                // it throws IOException, the HTTP status message is used instead. When there is no
                // error body, the detail is null.
                if (!response.isSuccessful()) {
                    try {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed",
                                response.errorBody() != null ? response.errorBody().string() : null));
                    } catch (IOException e) {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed",
                                response.message()));
                    }
                } else {
                    final MemberId memberId = response.body();
                    // A 2xx reply still counts as a failure when the body or its id is missing, so
                    // onSuccess is only ever called with a non-null id.
                    if (memberId != null && memberId.getId() != null) {
                        getListener().onSuccess(memberId.getId());
                    } else {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed",
                                "memberId is null"));
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<MemberId> call, @NonNull Throwable t) {
                // Transport or conversion failures that produced no usable HTTP response end here,
                // with the throwable's message as the detail.
                getListener().onError(CoreConversationApiError.generalError(TAG + " failed", t.getMessage()));
            }
        });
        // The returned reference is the caller's handle for this request; the actual member id
        // arrives later through the listener.
        return getClientReference();
    }
}
