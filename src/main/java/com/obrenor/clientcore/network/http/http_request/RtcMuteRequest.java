/*
 * Stores a conversation, an rtc leg, a member and an ESuspendState, and on send posts them as an
 * RtcMuteInfo body through the service's rtcMute call. The call is enqueued with the default
 * callback, so the Void listener learns only success or failure. Header values come from
 * HeaderData at send time.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.enums.ESuspendState;
import com.obrenor.clientcore.model.request_info.RtcMuteInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts an "audio:mute:on" or "audio:mute:off" event for a member's rtc leg.
 */
public class RtcMuteRequest extends HttpRequest<Void> {
    private static final String TAG = RtcMuteRequest.class.getName();

    private final String conversationId;
    private final String rtcId;
    private final String memberId;
    /**
     * Typed as ESuspendState, not the earmuff enum, and passed to the body unchanged.
     */
    private final ESuspendState muteState;

    public RtcMuteRequest(@NonNull final String conversationId,
                          @NonNull final String rtcId,
                          @NonNull final String memberId,
                          @NonNull final ESuspendState muteState,
                          @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "RtcMuteRequest:RtcMuteRequest() conversationId: " + conversationId
                + " rtcId: " + rtcId + " memberId: " + memberId + " muteState: " + muteState);
        this.conversationId = conversationId;
        this.rtcId = rtcId;
        this.memberId = memberId;
        this.muteState = muteState;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "RtcMuteRequest:send() retrofit: " + retrofit);
        // A new Retrofit proxy is created on every send.
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        Call<Void> call = service.rtcMute(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, new RtcMuteInfo(memberId, rtcId, muteState));
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
