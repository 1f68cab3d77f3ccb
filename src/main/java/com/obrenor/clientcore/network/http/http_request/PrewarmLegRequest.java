/*
 * Creates a prewarm leg by posting an SDP string, its type and a session value. The
 * PrewarmLegResponse is delivered to the listener. The body is built inside send, so the stored
 * values are read only when the request is sent. The call is queued, and the client reference
 * returns at once.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.media.enums.ESdpType;
import com.obrenor.clientcore.model.PrewarmLegResponse;
import com.obrenor.clientcore.model.request_info.PrewarmLegInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class PrewarmLegRequest extends HttpRequest<PrewarmLegResponse> {
    private static final String TAG = KnockingNewRequest.class.getName();

    private final String sdp;
    private final ESdpType sdpType;
    /**
     * Sent inside the request body, separately from the session id taken from the header data.
     */
    private final String session;


    public PrewarmLegRequest(@NonNull final String session, @NonNull final String sdp,
                             @NonNull final ESdpType sdpType,
                             @NonNull final ICoreAPIActionListener<PrewarmLegResponse> listener) {
        super(listener);
        this.sdp = sdp;
        this.sdpType = sdpType;
        this.session = session;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, "PrewarmLegRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);

        // Constructor order is session, sdp, type, which differs from the field declaration order.
        PrewarmLegInfo bodyOffer = new PrewarmLegInfo(session, sdp, sdpType);

        Call<PrewarmLegResponse> call = service.createPrewarmLeg(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(), bodyOffer);
        // The response arrives later on the listener via HttpRequest's default callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
