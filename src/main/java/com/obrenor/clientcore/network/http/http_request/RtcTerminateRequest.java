/*
 * Holds what is needed to end one rtc leg and, on send, enqueues the service's terminateRTC call
 * with no request body. Conversation, leg, member and optional session are all passed as separate
 * call arguments, with header values read from HeaderData at send time.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Ends a media leg. The member goes as the "from" query parameter and the session as
 * "originating_session"; a null session is left out of the URL.
 */
public class RtcTerminateRequest extends HttpRequest<Void> {
    private static final String TAG = RtcTerminateRequest.class.getName();

    private final String conversationId;
    private final String rtcId;
    private final String memberId;
    /**
     * The only field the constructor lets be null.
     */
    private final String sessionId;

    public RtcTerminateRequest(@NonNull final String conversationId,
                               @NonNull final String rtcId,
                               @NonNull final String memberId,
                               @Nullable final String sessionId,
                               @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "RtcTerminateRequest:RtcTerminateRequest() conversationId: " + conversationId
                + " rtcId: " + rtcId + " memberId: " + memberId + " sessionId: " + sessionId);
        this.conversationId = conversationId;
        this.rtcId = rtcId;
        this.memberId = memberId;
        this.sessionId = sessionId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "RtcTerminateRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // Argument order is conversation, rtc, member, then session; the last one is this
        // request's field, not headerData's session, and may be null.
        Call<Void> call = service.terminateRTC(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, rtcId, memberId, sessionId);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
