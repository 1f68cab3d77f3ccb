/*
 * Holds the ids and SDP offer for creating an rtc leg, and does nothing on the network until send
 * runs. Send then builds a Retrofit proxy of the HTTP service interface and packs session, member
 * and offer into an RtcCreateInfo body. It passes the conversation id as its own argument, with
 * auth token, session and user agent taken from HeaderData. The Rtc result reaches the listener
 * through the default callback held by HttpRequest.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.events.Rtc;
import com.obrenor.clientcore.model.request_info.RtcCreateInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Creates a media leg in a conversation from an SDP offer. The server replies with the rtc id;
 * the answer SDP arrives later as an rtc:answer event.
 */
public class RtcCreateRequest extends HttpRequest<Rtc> {
    private static final String TAG = RtcCreateRequest.class.getName();

    private final String conversationId;
    /**
     * Goes into the request body; the session read from HeaderData in send is passed separately,
     * so the two values need not match.
     */
    private final String sessionId;
    private final String memberId;
    private final String sdp;

    public RtcCreateRequest(@NonNull final String conversationId,
                            @NonNull final String sessionId,
                            @NonNull final String memberId,
                            @NonNull final String sdp,
                            @NonNull final ICoreAPIActionListener<Rtc> listener) {
        super(listener);
        // The SDP is left out of the log line; only the ids are written.
        Log.d(TAG, "RtcCreateRequest:RtcCreateRequest() conversationId: " + conversationId
                + " sessionId: " + sessionId + " memberId: " + memberId);
        this.conversationId = conversationId;
        this.sessionId = sessionId;
        this.memberId = memberId;
        this.sdp = sdp;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "RtcCreateRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // Body order is session, member, offer, all strings, so a swap here would still compile.
        RtcCreateInfo body = new RtcCreateInfo(sessionId, memberId, sdp);
        Call<Rtc> call = service.createRTC(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, body);
        // enqueue returns at once and runs the call on Retrofit's executor, so send never blocks;
        // success or failure arrives later through the callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
