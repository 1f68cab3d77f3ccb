/*
 * Holds a conversation, a member and a message object, and on send builds a MessageInfo body with
 * the message event type. The body is posted through the service's sendMessage call with the
 * default callback, so the Void listener learns only whether the post was accepted. Nothing is
 * sent before send runs.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.client.NexmoMessage;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.request_info.MessageInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts a "message" event (text, media url, location, template, ...) from a member to a
 * conversation.
 */
public class SendMessageRequest extends HttpRequest<Void> {
    private static final String TAG = SendMessageRequest.class.getName();

    private final String conversationId;
    private final String memberId;
    /**
     * Passed whole to MessageInfo, which builds the body from it; this class reads none of its
     * fields.
     */
    private final NexmoMessage message;

    public SendMessageRequest(@NonNull final String conversationId,
                              @NonNull final String memberId,
                              @NonNull final NexmoMessage message,
                              @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // The whole message is logged through its toString.
        Log.d(TAG, "SendMessageRequest:SendMessageRequest() conversationId: " + conversationId
                + " memberId: " + memberId + " message: " + message);
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.message = message;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "SendMessageRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // The event type is the MESSAGE description, "message"; the body also names the kind of
        // content under "message_type".
        MessageInfo body = new MessageInfo(memberId, EMessageType.MESSAGE.getDescription(), message);
        // Conversation id is a separate argument; auth, session and user agent come from
        // HeaderData at send time.
        Call<Void> call = service.sendMessage(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, body);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
