/*
 * Fetches one page of a user's conversations over HTTP and hands the parsed page to the listener
 * given at construction. The constructor only stores the query values. Later, send creates the
 * Retrofit service and passes the auth token, session id and user agent from the header data along
 * with those values. It queues the call asynchronously and returns the client reference at once,
 * while the result arrives later through the shared callback built in HttpRequest.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.NexmoPageOrder;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetConversationsPageRequest extends HttpRequest<PageResponse<Conversation>> {
    private static final String TAG = GetConversationsPageRequest.class.getName();

    private final String userId;
    /**
     * Null means the caller gave no size; send then asks for 10 items per page.
     */
    private final Integer pageSize;
    /**
     * When null, send passes null in place of the enum's wire value from getValue().
     */
    private final NexmoPageOrder order;
    private final String state;
    private final String cursor;


    public GetConversationsPageRequest(@NonNull final String userId, @Nullable final Integer pageSize,
                                       @Nullable final NexmoPageOrder order, @Nullable final String state,
                                       @Nullable final String cursor,
                                       @NonNull ICoreAPIActionListener<PageResponse<Conversation>> listener) {
        super(listener);
        this.userId = userId;
        this.pageSize = pageSize;
        this.order = order;
        this.state = state;
        this.cursor = cursor;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, TAG + ":send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        Call<PageResponse<Conversation>> call = service.getConversationsPage(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(), userId,
                pageSize != null ? pageSize : 10,
                order != null ? order.getValue() : null, state,
                cursor);
        // enqueue runs the call off the calling thread, so send returns before the listener hears
        // anything; the returned string is the UUID fixed when this request was constructed.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
