/*
 * Turns off push notifications for the current device. The device id is read from DeviceProperties
 * once, at construction, using the given Context. send then calls disablePushNotifications with
 * that id and the HeaderData credentials and enqueues the call with the inherited default
 * callback. It returns the client reference without waiting for the Void result.
 */
package com.obrenor.clientcore.network.http.http_request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.clientcore.utils.DeviceProperties;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DisablePushNotificationsRequest extends HttpRequest<Void> {
    private static final String TAG = DisablePushNotificationsRequest.class.getName();
    private final String deviceId;

    public DisablePushNotificationsRequest(@NonNull final Context context,
                                           @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // The id is resolved here rather than in send, so the Context is used only during
        // construction and is not stored by this request.
        this.deviceId = DeviceProperties.getDeviceId(context);
        Log.d(TAG, "DisablePushNotificationsRequest:DisablePushNotificationsRequest() " + toString());
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "DisablePushNotificationsRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        final Call<Void> call = service.disablePushNotifications(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), deviceId);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
