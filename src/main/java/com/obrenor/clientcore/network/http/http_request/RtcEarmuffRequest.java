/*
 * Stores a conversation, an rtc leg, a member and an EEarmuffState, and on send posts them as an
 * RtcEarmuffInfo body through the service's rtcEarmuff call. The call is enqueued with the default
 * callback, so the Void listener learns only whether it succeeded. Auth, session and user agent
 * are read from HeaderData when send runs, not when the request is built.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.enums.EEarmuffState;
import com.obrenor.clientcore.model.request_info.RtcEarmuffInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts an "audio:earmuff:on" or "audio:earmuff:off" event for a member's rtc leg.
 */
public class RtcEarmuffRequest extends HttpRequest<Void> {
    private static final String TAG = RtcEarmuffRequest.class.getName();

    private final String conversationId;
    private final String rtcId;
    private final String memberId;
    /**
     * Passed to the body as the enum itself; this class never turns it into a string.
     */
    private final EEarmuffState earmuffState;

    public RtcEarmuffRequest(@NonNull final String conversationId,
                             @NonNull final String rtcId,
                             @NonNull final String memberId,
                             @NonNull final EEarmuffState earmuffState,
                             @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "RtcEarmuffRequest:RtcEarmuffRequest() conversationId: " + conversationId
                + " rtcId: " + rtcId + " memberId: " + memberId + " earmuffState: " + earmuffState);
        this.conversationId = conversationId;
        this.rtcId = rtcId;
        this.memberId = memberId;
        this.earmuffState = earmuffState;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "RtcEarmuffRequest:send() retrofit: " + retrofit);
        // A new Retrofit proxy is created on every send; nothing is cached between requests.
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        Call<Void> call = service.rtcEarmuff(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, new RtcEarmuffInfo(memberId, rtcId, earmuffState));
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
