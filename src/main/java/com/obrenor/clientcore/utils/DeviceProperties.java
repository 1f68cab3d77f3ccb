package com.obrenor.clientcore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Properties of this device that the server is told about (push registration, user agent).
 */
public class DeviceProperties {
    private static final String PREFERENCES_NAME = "com.obrenor.clientcore.device";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String DEVICE_TYPE = "android";

    private DeviceProperties() {
    }

    /**
     * @return this install's device id: made once and kept in SharedPreferences until
     * {@link #resetDeviceId(Context)}.
     */
    @NonNull
    public static synchronized String getDeviceId(@NonNull final Context context) {
        SharedPreferences preferences = getPreferences(context);
        String deviceId = preferences.getString(DEVICE_ID_KEY, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID_KEY, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * Forgets the device id, so the next {@link #getDeviceId(Context)} makes a new one.
     */
    public static synchronized void resetDeviceId(@NonNull final Context context) {
        getPreferences(context).edit().remove(DEVICE_ID_KEY).commit();
    }

    @NonNull
    public static String getDeviceType() {
        return DEVICE_TYPE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    private static SharedPreferences getPreferences(@NonNull final Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
