/*
 * Looks up a single user by id and delivers the parsed User to the listener. send passes the
 * header data's token, session id and user agent with the id, queues the call, and returns this
 * request's client reference immediately.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetUserRequest extends HttpRequest<User> {
    private static final String TAG = GetUserRequest.class.getName();

    private final String userId;

    public GetUserRequest(String userId,
                          ICoreAPIActionListener<User> listener) {
        super(listener);
        // The id is logged as soon as the request is created, before any send.
        Log.d(TAG, "GetUserRequest:GetUserRequest() userId: " + userId);
        this.userId = userId;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, "GetUserRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        Call<User> call = service.getUserInfo(retrofitHeader.getAuthToken(), retrofitHeader.getSessionId(),
                retrofitHeader.getUserAgent(), userId);
        // The result reaches the listener later through the shared callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
