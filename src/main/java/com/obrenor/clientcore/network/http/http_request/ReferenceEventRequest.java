/*
 * Posts a reference event for a conversation member, tying a message marker to an event id, and
 * reports completion with a Void result. The constructor logs and stores the values. send derives
 * the event's type string and the id text, wraps them with the member id in a ReferenceEventInfo,
 * queues the call, and returns the client reference.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.enums.EMessageMarkers;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.request_info.ReferenceEventInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ReferenceEventRequest extends HttpRequest<Void> {
    private static final String TAG = ReferenceEventRequest.class.getName();

    private final String conversationId;
    private final String memberId;
    /**
     * Stored as an int and converted to text only when the body is built.
     */
    private final int eventId;
    private final EMessageType type;
    private final EMessageMarkers state;

    public ReferenceEventRequest(@NonNull final String conversationId,
                                 @NonNull final String memberId, int eventId,
                                 @NonNull final EMessageType type,
                                 @NonNull final EMessageMarkers state,
                                 ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "ReferenceEventRequest::ReferenceEventRequest() with conversationId: " + conversationId
                + " memberId: " + memberId + " eventId: " + eventId + " type: " + type + "state: " + state);
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.eventId = eventId;
        this.type = type;
        this.state = state;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, "ReferenceEventRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // The type string is the description directly followed by the marker value, with no
        // separator: a description "a" and value "b" give "ab". An eventId of 42 is sent as "42".
        ReferenceEventInfo body = new ReferenceEventInfo(type.getDescription() + state.getValue(),
                memberId, String.valueOf(eventId));
        // The conversation id goes in as its own argument, apart from the body.
        Call<Void> call = service.sendReferenceEvent(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(), conversationId, body);
        // Completion is asynchronous; with a Void result, onSuccess receives null.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
