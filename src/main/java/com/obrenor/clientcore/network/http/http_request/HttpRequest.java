/*
 * Base for the request classes in this package: it holds the listener and a per-instance client
 * reference. It also turns Retrofit's callback into listener calls. Each subclass implements send
 * by creating its service, enqueueing a call with getDefaultCallBack and returning
 * getClientReference. The caller thus gets an identifier at once, while onSuccess or onError
 * arrives later from Retrofit.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.utils.logger.Log;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class HttpRequest<T> {

    private final ICoreAPIActionListener<T> listener;
    private final String clientReference;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    HttpRequest(ICoreAPIActionListener<T> listener) {
        this.listener = listener;
        // A fresh random UUID per instance: two requests with identical arguments still get
        // distinct references, and the same instance always reports the same one.
        this.clientReference = UUID.randomUUID().toString();
    }

    public ICoreAPIActionListener<T> getListener() {
        return listener;
    }

    /**
     * A new callback is made on each call. A successful response gives the body to onSuccess,
     * which is null for Void calls. An HTTP error response or a transport failure becomes a
     * general error passed to onError.
     */
    Callback<T> getDefaultCallBack() {
        return new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                Log.d(this.getClass().getName(), "HttpRequest:send():onResponse: " + response);
                // isSuccessful covers status codes 200 to 299; a 404, for instance, goes to the
                // else branch.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    try {
                        // The error body's text is used as the detail, or null when there is no
                        // error body; reading it can throw, which the catch handles.
                        listener.onError(CoreConversationApiError.generalError(this.getClass().getName() + " failed",
                                response.errorBody() != null ? response.errorBody().string() : null));
                    } catch (IOException e) {
                        // If reading the error body fails, the HTTP status message is used as the
                        // detail instead.
                        listener.onError(CoreConversationApiError.generalError(this.getClass().getName() + " failed",
                                response.message()));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                Log.w(this.getClass().getName(), "HttpRequest:send():onFailure: " + t);
                // Network or conversion failures arrive here rather than in onResponse, and the
                // throwable's message becomes the error detail.
                listener.onError(CoreConversationApiError.generalError(this.getClass().getName() + " failed", t.getMessage()));
            }
        };
    }

    String getClientReference() {
        return clientReference;
    }

    /**
     * Implementations must queue the call and return the client reference, rather than block, so
     * callers get an id immediately.
     */
    public abstract String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData);
}
