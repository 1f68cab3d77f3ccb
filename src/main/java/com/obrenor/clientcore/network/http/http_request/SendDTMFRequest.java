/*
 * Stores a conversation, a member, the digits and, unannotated, a channel type and rtc id. On send
 * it packs them into a DTMFInfo body and posts it through the service's sendDTMF call with the
 * default callback. The Void listener learns only whether the post was accepted.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.DTMFInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts an "audio:dtmf" event for the member's leg; the channel type and leg id travel in the
 * body next to the digits.
 */
public class SendDTMFRequest extends HttpRequest<Void> {
    private static final String TAG = SendDTMFRequest.class.getName();

    private final String conversationId;
    private final String memberId;
    private final String digit;
    /**
     * Neither this nor rtcId carries a nullness annotation; both go into the body as given.
     */
    private final String type;
    private final String rtcId;

    public SendDTMFRequest(@NonNull final String conversationId,
                           @NonNull final String memberId,
                           @NonNull final String digit,
                           final String type,
                           final String rtcId,
                           @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // Unlike the other requests here, the payload value itself, the digits, is written to the
        // log.
        Log.d(TAG, "SendDTMFRequest:SendDTMFRequest() conversationId: " + conversationId
                + " memberId: " + memberId + " digit: " + digit + " type: " + type + " rtcId: " + rtcId);
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.digit = digit;
        this.type = type;
        this.rtcId = rtcId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "SendDTMFRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // DTMFInfo order is member, digits, type, rtc id, all strings, so the compiler does not
        // catch a swap.
        DTMFInfo body = new DTMFInfo(memberId, digit, type, rtcId);
        Call<Void> call = service.sendDTMF(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, body);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
