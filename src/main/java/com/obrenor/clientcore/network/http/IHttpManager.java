/*
 * Defines a sender of typed HTTP requests that also stores the header values those requests carry.
 * sendRequest takes an optional override base URL and an optional Gson that apply to that one call
 * only.
 */
package com.obrenor.clientcore.network.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obrenor.clientcore.network.http.http_request.HttpRequest;

public interface IHttpManager {
    @NonNull
    String getAuthToken();

    void setAuthToken(@NonNull final String authToken);

    @NonNull
    String getSessionId();

    void setSessionId(@NonNull final String sessionId);

    @NonNull
    String getUserAgent();

    void setUserAgent(@NonNull final String userAgent);

    void setRestEnvironmentHost(@NonNull final String restEnvironmentHost);

    <T> String sendRequest(@NonNull final Context context, @NonNull final HttpRequest<T> request, @Nullable String overrideUrl, @Nullable Gson gson);

    /**
     * In HttpManager this clears only the auth token.
     */
    void clearData();
}
