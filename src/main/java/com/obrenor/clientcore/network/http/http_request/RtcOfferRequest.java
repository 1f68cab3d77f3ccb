/*
 * Keeps a conversation, an rtc leg and an offer SDP, and on send posts the offer through the
 * service's RTCOffer call with the default callback. The Void listener learns only whether the
 * post was accepted.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.RtcOfferInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts an SDP offer to an existing rtc leg.
 */
public class RtcOfferRequest extends HttpRequest<Void> {
    private static final String TAG = RtcOfferRequest.class.getName();

    private final String conversationId;
    private final String rtcId;
    private final String offer;

    public RtcOfferRequest(@NonNull final String conversationId,
                           @NonNull final String rtcId,
                           @NonNull final String offer,
                           @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // The offer text is not logged, only the two ids.
        Log.d(TAG, "RtcOfferRequest:RtcOfferRequest() conversationId: " + conversationId + " rtcId: " + rtcId);
        this.conversationId = conversationId;
        this.rtcId = rtcId;
        this.offer = offer;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "RtcOfferRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // Unlike rtc create, the rtc id travels as its own argument next to the conversation id,
        // and the body holds only the offer.
        Call<Void> call = service.RTCOffer(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, rtcId, new RtcOfferInfo(offer));
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
