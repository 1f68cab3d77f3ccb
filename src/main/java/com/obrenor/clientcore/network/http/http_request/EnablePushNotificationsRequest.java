/*
 * Registers the current device for push notifications. The constructor gathers the device type and
 * id from DeviceProperties and stores the push token and an optional TTL. send packs the client
 * reference, token, type and TTL into a PushNotificationsInfo body and passes the device id as a
 * separate call argument. It enqueues the call with the inherited default callback. The caller
 * gets the client reference back at once and the Void result later through the listener.
 */
package com.obrenor.clientcore.network.http.http_request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.request_info.PushNotificationsInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.clientcore.utils.DeviceProperties;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class EnablePushNotificationsRequest extends HttpRequest<Void> {
    private final static String TAG = EnablePushNotificationsRequest.class.getName();
    private final String deviceId;
    private final String deviceType;
    private final String deviceToken;
    /**
     * This is a boxed Integer without a nullability annotation, so a null TTL is accepted and
     * passed into the body unchanged.
     */
    private final Integer pushNotificationTTL;


    public EnablePushNotificationsRequest(@NonNull final String deviceToken,
                                          final Integer pushNotificationTTL,
                                          @NonNull final Context context,
                                          @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        // Device type and id are resolved once here; the Context itself is not kept.
        this.deviceType = DeviceProperties.getDeviceType();
        this.deviceId = DeviceProperties.getDeviceId(context);
        this.deviceToken = deviceToken;
        this.pushNotificationTTL = pushNotificationTTL;
        Log.d(TAG, "EnablePushNotificationsRequest:EnablePushNotificationsRequest() " + toString());
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "EnablePushNotificationsRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // The device type travels in the body next to the token and TTL, while the device id is
        // given to the service call on its own.
        final PushNotificationsInfo pushNotificationsInfo = new PushNotificationsInfo(getClientReference()
                , deviceToken, deviceType, pushNotificationTTL);
        final Call<Void> call = service.enablePushNotifications(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), deviceId, pushNotificationsInfo);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }

}
