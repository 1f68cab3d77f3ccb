/*
 * Request body that registers a device for push notifications. Gson writes the device token, the
 * device type and an optional time-to-live under device_token, device_type and device_push_ttl.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

public class PushNotificationsInfo extends RequestInfo {

    private static final String TAG = PushNotificationsInfo.class.getName();

    @SerializedName("device_token")
    private final String deviceToken;

    @SerializedName("device_type")
    private final String deviceType;

    @SerializedName("device_push_ttl")
    private final Integer pushNotificationTTL;

    /**
     * pushNotificationTTL is a boxed Integer, so null is accepted as well as a number. The other
     * three parameters are marked non-null.
     */
    public PushNotificationsInfo(@NonNull final String clientReference,
                                 @NonNull final String deviceToken,
                                 @NonNull final String deviceType,
                                 final Integer pushNotificationTTL) {
        // Logs the token and device type at debug level before any field is set.
        Log.d(TAG, "PushNotificationsInfo:PushNotificationsInfo() with deviceToken: " + deviceToken + " deviceType: " + deviceType );
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
        this.pushNotificationTTL = pushNotificationTTL;
    }

    @NonNull
    @Override
    public String toString() {
        // The TTL is printed inside quotes, so a null TTL shows as 'null'.
        return "PushNotificationsInfo{" +
                "deviceToken='" + deviceToken + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", pushNotificationTTL='" + pushNotificationTTL + '\'' +
                '}';
    }
}
