/*
 * Sends typed HTTP requests through Retrofit over a single OkHttp client and keeps the header
 * values they carry (auth token, session id, user agent) in one shared HeaderData. The constructor
 * builds the client once, pinned to the host's domain. Each sendRequest call checks for a token,
 * builds a new Retrofit on the current base URL or an override with an optional Gson, and hands it
 * and the headers to the request. On failure the request's listener gets the error and the call
 * returns null.
 */
package com.obrenor.clientcore.network.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.network.NetworkManager;
import com.obrenor.clientcore.network.http.http_request.HeaderData;
import com.obrenor.clientcore.network.http.http_request.HttpRequest;
import com.obrenor.utils.logger.Log;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager implements IHttpManager {

    private final static String TAG = HttpManager.class.getName();

    private final HeaderData headerData = new HeaderData();
    private String restEnvironmentHost;
    /**
     * Null when the host has no domain or a pin is rejected; every sendRequest call then reports a
     * configuration error.
     */
    private OkHttpClient httpClient;

    public HttpManager(@NonNull NetworkManager.HostInfo host) {
        this.restEnvironmentHost = host.url;
        // The client is fixed for this object's lifetime: setRestEnvironmentHost later changes
        // only the base URL, not the pinned domain or the log level.
        this.httpClient = createHttpClient(host);
    }

    private static OkHttpClient createHttpClient(@NonNull NetworkManager.HostInfo host) {
        CertificatePinner.Builder certificatePinbuilder = new CertificatePinner.Builder();
        final String domain = host.getDomain();
        if (domain == null) {
            Log.w(TAG, "HttpManager:createHttpClient() - Invalid URL for httpClient: " + host.url);
            return null;
        }
        for (String pin : host.publicKeyHashes) {
            try {
                // Each hash gets the "sha256/" prefix that OkHttp expects, so pin "abc" becomes
                // "sha256/abc" for the same domain. A single bad pin drops the whole client
                // instead of pinning fewer hashes.
                certificatePinbuilder = certificatePinbuilder.add(domain, "sha256/" + pin);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "HttpManager:createHttpClient invalid pin hash");
                return null;
            }
        }
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(Log.get());
        // The amount of HTTP logging comes from the host's log level, and the output goes through
        // the app's logger.
        interceptor.setLevel(Log.getHttpInterceptorLogLevel(host.logLevel));
        return new OkHttpClient.Builder().addInterceptor(interceptor)
                .certificatePinner(certificatePinbuilder.build())
                .build();
    }


    private static Retrofit buildService(final String restEnvironmentHost, Gson gson, OkHttpClient client) {
        Log.d(TAG, "HttpManager:buildService() with restEnvironmentHost: " + restEnvironmentHost + " gson: " + gson);
        if (client == null) return null;
        // Without a Gson, the converter uses a default Gson instance.
        GsonConverterFactory converterFactory = gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson);

        return new Retrofit.Builder().baseUrl(restEnvironmentHost)
                .addConverterFactory(converterFactory)
                .client(client)
                .build();
    }

    @NonNull
    @Override
    public String getAuthToken() {
        Log.d(TAG, "HttpManager:getAuthToken()");
        return headerData.getAuthToken();
    }

    @Override
    public void setAuthToken(@NonNull final String authToken) {
        Log.d(TAG, "HttpManager:setAuthToken()");
        headerData.setAuthToken(authToken);
    }

    @Override
    public void setRestEnvironmentHost(@NonNull final String restEnvironmentHost) {
        Log.d(TAG, "HttpManager:setRestEnvironmentHost() with: " + restEnvironmentHost);
        this.restEnvironmentHost = restEnvironmentHost;
    }

    @Override
    public <T> String sendRequest(@NonNull final Context context, @NonNull final HttpRequest<T> request, String overrideUrl, Gson gson) {
        Log.d(TAG, "HttpManager:sendRequest() with request: " + request + " url: " + overrideUrl + " gson: " + gson);

        final String restUrl = overrideUrl == null ? this.restEnvironmentHost : overrideUrl;

        // The token check runs before the client check, so when both are missing the caller gets
        // the bad-token error.
        if (headerData.getAuthToken() == null) {
            request.getListener().onError(CoreConversationApiError.badTokenError(context, "The authToken was never initialized."));
            return null;
        }

        final Retrofit retrofit = buildService(restUrl, gson, this.httpClient);
        if (retrofit == null) {
            request.getListener().onError(CoreConversationApiError.generalError(TAG + " failed", "Invalid environment configuration"));
            return null;
        }

        return request.send(retrofit, headerData);
    }

    @Override
    public void clearData() {
        // Only the token is cleared; the session id and user agent stay for later requests.
        headerData.setAuthToken(null);
    }

    @Override
    public String getSessionId() {
        return headerData.getSessionId();
    }

    @Override
    public void setSessionId(String sessionId) {
        headerData.setSessionId(sessionId);
    }

    @Override
    public String getUserAgent() {
        return headerData.getUserAgent();
    }

    @Override
    public void setUserAgent(String userAgent) {
        headerData.setUserAgent(userAgent);
    }
}
