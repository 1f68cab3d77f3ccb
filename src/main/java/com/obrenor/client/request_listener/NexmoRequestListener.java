/*
 * Reports a request's outcome: a result that may be null on success, or a non-null NexmoApiError.
 */
package com.obrenor.client.request_listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NexmoRequestListener<T> {
    void onSuccess(@Nullable T result);

    void onError(@NonNull NexmoApiError apiError);
}
