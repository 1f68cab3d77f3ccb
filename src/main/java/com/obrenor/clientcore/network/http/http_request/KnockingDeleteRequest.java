/*
 * Deletes a knocking by its id and reports completion with a Void result. send passes the header
 * data and the id to the service, queues the call, and returns the client reference immediately.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class KnockingDeleteRequest extends HttpRequest<Void> {
    private static final String TAG = KnockingDeleteRequest.class.getName();

    private final String knockingId;

    public KnockingDeleteRequest(@NonNull final String knockingId,
                                 @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // Only the id is kept; it is used when send runs.
        this.knockingId = knockingId;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, "KnockingNewRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // On a 2xx response, the listener receives onSuccess with a null body.
        Call<Void> call = service.KnockingDelete(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(), knockingId);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
