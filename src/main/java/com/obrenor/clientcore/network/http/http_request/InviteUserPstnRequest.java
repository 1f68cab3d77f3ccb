/*
 * Sends an HTTP request that invites a user into a conversation by phone number, with a Void
 * result. The constructor only stores the ids and the number. Each send call builds the Retrofit
 * service and a PstnMemberInfo body, then queues the call. The outcome reaches the listener
 * through the base class's default callback, and the client reference is returned to the caller.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.PstnMemberInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class InviteUserPstnRequest extends HttpRequest<Void> {

    private static final String TAG = InviteUserPstnRequest.class.getName();
    private final String conversationId;
    private final String phoneNumber;
    private final String userId;

    public InviteUserPstnRequest(
            @NonNull String conversationId,
            @NonNull String userId,
            @NonNull String phoneNumber,
            @NonNull ICoreAPIActionListener<Void> coreActionListener) {

        super(coreActionListener);
        this.conversationId = conversationId;
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        Log.d(TAG, "InviteUserPstnRequest::InviteUserPstnRequest()" + "conversationId:" + conversationId + " userId:" + userId + " phoneNumber:" + phoneNumber);

    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData headerData) {

        Log.d(TAG, "InviteUserPstnRequest:send() retrofit: " + retrofit);
        // Builds the service interface from the Retrofit instance passed in, on every send.
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);

        PstnMemberInfo memberInfo = new PstnMemberInfo(getClientReference(), userId, phoneNumber);

        // The auth token, session id and user agent come from headerData, and the conversation id
        // selects the target.
        Call<Void> call = service.invitePstnToConversation(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(),
                conversationId,
                memberInfo);

        // The call runs asynchronously, so send returns before any response arrives.
        call.enqueue(getDefaultCallBack());

        // Returns the client reference, which is also sent as client_ref in the body.
        return getClientReference();
    }
}
