/*
 * Fetches one page of sessions for a user, with an optional page size, order and cursor, and
 * passes the resulting page to the listener. The constructor only keeps the arguments. The
 * Retrofit call is built in send with the header data and queued. Its client reference is returned
 * before the response arrives.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.NexmoPageOrder;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.user.UserSession;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetUserSessionsPageRequest extends HttpRequest<PageResponse<UserSession>> {
    private static final String TAG = GetUserSessionsPageRequest.class.getName();

    private final String userId;
    /**
     * Null here means 10 items are requested.
     */
    private final Integer pageSize;
    /**
     * Null results in null being sent instead of the enum's getValue() string.
     */
    private final NexmoPageOrder order;
    private final String cursor;


    public GetUserSessionsPageRequest(@NonNull final String userId, @Nullable final Integer pageSize,
                                      @Nullable final NexmoPageOrder order,
                                      @Nullable final String cursor,
                                      @NonNull ICoreAPIActionListener<PageResponse<UserSession>> listener) {
        super(listener);
        this.userId = userId;
        this.pageSize = pageSize;
        this.order = order;
        this.cursor = cursor;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, TAG + ":send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // With pageSize 25 and order null, the call carries 25 and null, followed by the cursor as
        // given.
        Call<PageResponse<UserSession>> call = service.getUserSessionsPage(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(), userId,
                pageSize != null ? pageSize : 10,
                order != null ? order.getValue() : null,
                cursor);
        // Completion is reported asynchronously via HttpRequest's default callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
