/*
 * Deletes one event from a conversation on behalf of a given member. All three ids are required
 * and are stored at construction. send passes them with the HeaderData credentials to deleteEvent,
 * enqueues the call with the default callback from HttpRequest, and returns the client reference.
 * The listener is typed Void, so a result carries no payload.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DeleteEventRequest extends HttpRequest<Void> {
    private static final String TAG = DeleteEventRequest.class.getName();
    private final String eventId;
    private final String conversationId;
    private final String memberId;

    public DeleteEventRequest(@NonNull final String eventId,
                              @NonNull final String conversationId,
                              @NonNull final String memberId,
                              @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "DeleteEventRequest:DeleteEventRequest() eventId: " + eventId
                + " conversationId: " + conversationId
                + " memberId: " + memberId);
        this.eventId = eventId;
        this.conversationId = conversationId;
        this.memberId = memberId;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "DeleteEventRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService client = retrofit.create(NexmoClientHttpService.class);
        // The argument order here is conversationId, eventId, memberId, which differs from the
        // constructor's eventId-first order; keep these in line with the service signature when
        // changing either.
        final Call<Void> call = client.deleteEvent(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), conversationId, eventId, memberId);
        // Response handling is left entirely to the inherited default callback; this class adds no
        // status or body checks of its own.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }

}
