/*
 * Stores a conversation, a member, a caller-chosen type and an optional data map, and on send
 * builds a CustomEventInfo body whose type carries the prefix. The body is posted through the
 * service's sendCustomEvent call with the default callback, so the Void listener hears only
 * success or failure.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.CustomEventInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts a custom event. Its type goes on the wire as "custom:" followed by the caller's type,
 * the name the socket later delivers it under.
 */
public class SendCustomEventRequest extends HttpRequest<Void> {
    private static final String TAG = SendCustomEventRequest.class.getName();
    /**
     * Added to the caller's type on every send, without checking it first: type "ping" goes as
     * "custom:ping", and "custom:ping" would go as "custom:custom:ping".
     */
    private static final String CUSTOM_EVENT_PREFIX = "custom:";

    private final String conversationId;
    private final String memberId;
    private final String customType;
    /**
     * May be null and is passed unchanged into the body. The field holds the caller's own map and
     * the body is built only in send, so changes made to the map before send are part of what is
     * sent.
     */
    private final HashMap<String, Object> customData;

    public SendCustomEventRequest(@NonNull final String conversationId,
                                  @NonNull final String memberId,
                                  @NonNull final String customType,
                                  @Nullable final HashMap<String, Object> customData,
                                  @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "SendCustomEventRequest:SendCustomEventRequest() conversationId: " + conversationId
                + " memberId: " + memberId + " customType: " + customType);
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.customType = customType;
        this.customData = customData;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "SendCustomEventRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        CustomEventInfo body = new CustomEventInfo(memberId, CUSTOM_EVENT_PREFIX + customType, customData);
        Call<Void> call = service.sendCustomEvent(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, body);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
