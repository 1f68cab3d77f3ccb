/*
 * Fetches one page of events for a conversation, which can be narrowed by start and end event ids
 * and by an event type string. The parsed page goes to the listener. Construction only records the
 * arguments. The call is built and queued in send, which returns the client reference at once
 * while onSuccess or onError fires later from HttpRequest's default callback.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.NexmoPageOrder;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetEventsPageRequest extends HttpRequest<PageResponse<Event>> {
    private static final String TAG = GetEventsPageRequest.class.getName();

    private final String conversationId;
    /**
     * Both ids are nullable Integers and reach the service exactly as given, null included.
     */
    private final Integer startId;
    private final Integer endId;
    /**
     * A null page size becomes 10 in send.
     */
    private final Integer pageSize;
    private final NexmoPageOrder order;
    private final String cursor;
    private final String eventType;

    public GetEventsPageRequest(@NonNull final String conversationId, @Nullable Integer startId,  @Nullable Integer endId,
                                @Nullable Integer pageSize, @Nullable final NexmoPageOrder order,
                                @Nullable final String cursor, @Nullable final String eventType,
                                ICoreAPIActionListener<PageResponse<Event>> listener){
        super(listener);
        this.conversationId = conversationId;
        this.startId = startId;
        this.endId = endId;
        this.pageSize = pageSize;
        this.order = order;
        this.cursor = cursor;
        this.eventType = eventType;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, TAG + ":send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // For example, pageSize null and order null yield a call with size 10 and order null,
        // while cursor and eventType are passed through untouched.
        Call<PageResponse<Event>> call = service.getEventsPage(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(),conversationId,startId,endId,
                pageSize != null ? pageSize : 10,
                order != null ? order.getValue() : null, cursor,
                eventType);
        // The call is asynchronous; the returned reference lets the caller tell this request apart
        // from others before its result arrives.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
