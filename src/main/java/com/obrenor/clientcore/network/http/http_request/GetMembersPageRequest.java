/*
 * Fetches one page of member summaries for a conversation, optionally bounded by start and end ids
 * and paged with a cursor. It follows the same two-step pattern as the other page requests here.
 * The constructor stores the values, and send builds the Retrofit call with the header data. The
 * call is queued, and the client reference comes back straight away. The page, or an error, is
 * delivered to the listener later by the callback from HttpRequest.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.NexmoPageOrder;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.member.MemberSummary;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetMembersPageRequest extends HttpRequest<PageResponse<MemberSummary>> {
    private static final String TAG = GetEventsPageRequest.class.getName();

    private final String conversationId;
    /**
     * Nullable bounds that are passed to the service unchanged.
     */
    private final Integer startId;
    private final Integer endId;
    /**
     * Null is replaced by 10 when the call is built.
     */
    private final Integer pageSize;
    private final NexmoPageOrder order;
    private final String cursor;

    public GetMembersPageRequest(@NonNull final String conversationId, @Nullable Integer startId,
                                 @Nullable Integer endId, @Nullable Integer pageSize,
                                 @Nullable final NexmoPageOrder order,
                                 @Nullable final String cursor,
                                 ICoreAPIActionListener<PageResponse<MemberSummary>> listener){
        super(listener);
        this.conversationId = conversationId;
        this.startId = startId;
        this.endId = endId;
        this.pageSize = pageSize;
        this.order = order;
        this.cursor = cursor;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, TAG + ":send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // Argument order matters here: the three header values come first, then the conversation
        // id, the bounds, the size, the order's wire value (or null) and the cursor.
        Call<PageResponse<MemberSummary>> call = service.getMembersPage(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(),conversationId,startId,endId,
                pageSize != null ? pageSize : 10,
                order != null ? order.getValue() : null, cursor);
        // The call is queued rather than executed, so no network work happens on the caller's
        // thread.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
