/*
 * Adds a user to a conversation together with media settings and reports the new member id. It
 * follows the same sequence as the plain add-user request: store the parameters, build a body,
 * enqueue the Retrofit call and return the client reference. The difference is that the body is a
 * MemberMediaInfo, which also carries the client reference and the mute and earmuff switches. The
 * call also goes to addUserWithMediaToConversation instead. Results reach the inherited listener
 * as onSuccess with the member id or onError with a general API error.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EMemberAction;
import com.obrenor.clientcore.model.member.MemberId;
import com.obrenor.clientcore.model.request_info.MemberMediaInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddUserWithMediaRequest extends HttpRequest<String> {
    private static final String TAG = AddUserRequest.class.getName();
    private final String conversationId;
    private final String userId;
    private final String username;
    private final EMemberAction memberAction;
    /**
     * The mute and earmuff states requested for the new member; this class only forwards them in
     * the request body.
     */
    private final boolean muteOn;
    private final boolean earmuffOn;


    public AddUserWithMediaRequest(@NonNull final String conversationId,
                                   @Nullable final String userId,
                                   @Nullable final String username,
                                   @NonNull final EMemberAction memberAction,
                                   final boolean muteOn,
                                   final boolean earmuffOn,
                                   @NonNull final ICoreAPIActionListener<String> listener) {
        super(listener);
        // Only the identifiers and the action are logged; the mute and earmuff flags are left out.
        // memberAction must be non-null because getShortName is called on it.
        Log.d(TAG, "AddUserWithMediaRequest:AddUserWithMediaRequest() conversationId: " + conversationId
                + (userId != null ? " userId: " + userId : "")
                + (username != null ? " username: " + username : "")
                + " memberAction: " + memberAction.getShortName());
        this.conversationId = conversationId;
        this.userId = userId;
        this.username = username;
        this.memberAction = memberAction;
        this.muteOn = muteOn;
        this.earmuffOn = earmuffOn;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "AddUserRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        // getClientReference is placed in the body and is also returned from send, so the request
        // body and the caller's handle carry the same reference. userId and username may be null
        // and are passed through unchanged.
        final MemberMediaInfo member = new MemberMediaInfo(getClientReference(), userId, username, memberAction, muteOn, earmuffOn);
        final Call<MemberId> call = client.addUserWithMediaToConversation(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, member);
        call.enqueue(new Callback<MemberId>() {
            @Override
            public void onResponse(@NonNull Call<MemberId> call, @NonNull Response<MemberId> response) {
                // On a non-2xx status, the detail is the error body text. It falls back to the
                // HTTP status message if reading that body throws IOException, and is null when
                // there is no error body.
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
                    // Success requires both a body and a non-null id; a 2xx reply without them is
                    // reported through onError.
                    if (memberId != null && memberId.getId() != null) {
                        getListener().onSuccess(memberId.getId());
                    } else {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed"
                                , "memberId is null"));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MemberId> call, @NonNull Throwable t) {
                // Reached when no HTTP response was obtained or it could not be converted; the
                // throwable's message becomes the error detail.
                getListener().onError(CoreConversationApiError.generalError(TAG + " failed", t.getMessage()));
            }
        });
        // Returned immediately; the member id is delivered later through the listener.
        return getClientReference();
    }

}
