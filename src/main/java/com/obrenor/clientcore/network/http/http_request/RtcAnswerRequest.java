/*
 * Sends an SDP answer for one rtc leg of a conversation as an HTTP request through Retrofit,
 * reporting through the listener handed to the HttpRequest base. The constructor only stores the
 * ids and the answer text; send then builds the call with the shared header values and enqueues
 * it.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.RtcAnswerInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts an SDP answer to an existing rtc leg.
 */
public class RtcAnswerRequest extends HttpRequest<Void> {
    private static final String TAG = RtcAnswerRequest.class.getName();

    private final String conversationId;
    private final String rtcId;
    private final String answer;

    public RtcAnswerRequest(@NonNull final String conversationId,
                            @NonNull final String rtcId,
                            @NonNull final String answer,
                            @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "RtcAnswerRequest:RtcAnswerRequest() conversationId: " + conversationId + " rtcId: " + rtcId);
        this.conversationId = conversationId;
        this.rtcId = rtcId;
        this.answer = answer;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "RtcAnswerRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // The auth value is "Bearer " plus the token, or null when no token is set; the answer
        // string is wrapped in RtcAnswerInfo.
        Call<Void> call = service.RTCAnswer(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, rtcId, new RtcAnswerInfo(answer));
        call.enqueue(getDefaultCallBack());
        // enqueue runs the call asynchronously, so this returns the client reference before any
        // reply arrives.
        return getClientReference();
    }
}
