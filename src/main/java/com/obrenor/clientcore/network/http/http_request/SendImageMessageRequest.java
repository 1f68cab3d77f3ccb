/*
 * Holds a conversation, a member and the representations returned by an image upload. On send it
 * builds an ImageMessageInfo body with the image event type and posts it through the service's
 * sendImageMessage call. The call is enqueued with the default callback, so the Void listener
 * hears only success or failure.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.model.request_info.ImageMessageInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Posts an "image" event whose body carries the representations returned by the image upload.
 */
public class SendImageMessageRequest extends HttpRequest<Void> {
    private static final String TAG = SendImageMessageRequest.class.getName();

    private final String conversationId;
    private final String memberId;
    /**
     * Kept as given and read only when send builds the body.
     */
    private final ImageRepresentation imageRepresentation;

    public SendImageMessageRequest(@NonNull final String conversationId,
                                   @NonNull final String memberId,
                                   @NonNull final ImageRepresentation imageRepresentation,
                                   @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // The representation is logged through its toString.
        Log.d(TAG, "SendImageMessageRequest:SendImageMessageRequest() conversationId: " + conversationId
                + " memberId: " + memberId + " image: " + imageRepresentation);
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.imageRepresentation = imageRepresentation;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "SendImageMessageRequest:send() retrofit: " + retrofit);
        // A new Retrofit proxy is created on every send.
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // The event type is the IMAGE description, "image".
        ImageMessageInfo body = new ImageMessageInfo(memberId, EMessageType.IMAGE.getDescription(), imageRepresentation);
        // Conversation id travels as its own argument; header values are read from HeaderData at
        // send time.
        Call<Void> call = service.sendImageMessage(headerData.getAuthToken(), headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, body);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
