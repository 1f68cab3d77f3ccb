/*
 * Stores a conversation, a member and a text, and on send builds a TextMessageInfo body with the
 * text event type. The body is posted through the service's sendTextMessage call with the default
 * callback. Header values are read from HeaderData at send time, and the call runs asynchronously
 * so send returns at once.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.request_info.TextMessageInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts a text event from a member to a conversation. The event itself comes back over the
 * socket; the listener only learns whether the post was accepted.
 */
public class SendTextMessageRequest extends HttpRequest<Void> {
    private static final String TAG = SendTextMessageRequest.class.getName();

    private final String conversationId;
    private final String memberId;
    /**
     * The text is kept as given and goes into the body unchanged.
     */
    private final String message;

    public SendTextMessageRequest(@NonNull final String conversationId,
                                  @NonNull final String memberId,
                                  @NonNull final String message,
                                  @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // The text itself is not written to the log, only the ids.
        Log.d(TAG, "SendTextMessageRequest:SendTextMessageRequest() conversationId: " + conversationId
                + " memberId: " + memberId);
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.message = message;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "SendTextMessageRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // The event type is the TEXT description, "text".
        TextMessageInfo body = new TextMessageInfo(memberId, EMessageType.TEXT.getDescription(), message);
        // Conversation id travels as its own argument beside the body.
        Call<Void> call = service.sendTextMessage(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, body);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
