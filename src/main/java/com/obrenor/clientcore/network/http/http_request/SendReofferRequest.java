/*
 * Holds the ids and new SDP for a leg that already exists, and on send posts an RtcReofferInfo
 * body through the service's createReoffer call. The call is enqueued with the default callback,
 * so the SyncLegResponse reply is handed to the listener. Conversation and rtc ids go as separate
 * call arguments, and header values come from HeaderData when send runs.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.RtcReofferInfo;
import com.obrenor.clientcore.model.request_info.SyncLegResponse;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Sends a new SDP offer for a leg that already has an rtc id. Unlike rtc create, the reply
 * carries the answer SDP and rtc id at once.
 */
public class SendReofferRequest extends HttpRequest<SyncLegResponse> {
    private static final String TAG = SendReofferRequest.class.getName();

    /**
     * Goes into the body; the session read from HeaderData in send is a separate value.
     */
    private final String sessionId;
    private final String sdp;
    private final String conversationId;
    private final String memberId;
    private final String rtcId;

    /**
     * Only the SDP and listener are marked non-null; the ids may arrive null and are passed on
     * unchanged.
     */
    public SendReofferRequest(final String sessionId,
                              @NonNull final String sdp,
                              final String conversationId,
                              final String memberId,
                              final String rtcId,
                              @NonNull final ICoreAPIActionListener<SyncLegResponse> listener) {
        super(listener);
        // The SDP is not logged, only the ids.
        Log.d(TAG, "SendReofferRequest:SendReofferRequest() conversationId: " + conversationId
                + " memberId: " + memberId + " rtcId: " + rtcId + " sessionId: " + sessionId);
        this.sessionId = sessionId;
        this.sdp = sdp;
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.rtcId = rtcId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "SendReofferRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // RtcReofferInfo takes the session first, then the offer, then the member it is from.
        RtcReofferInfo body = new RtcReofferInfo(sessionId, sdp, memberId);
        // Rtc id is passed next to conversation id, outside the body, which holds session, offer
        // and member.
        Call<SyncLegResponse> call = service.createReoffer(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, rtcId, body);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
