/*
 * Wraps a core action listener so that failures reach both the caller and a shared error handler,
 * while success goes only to the caller.
 */
package com.obrenor.clientcore.action_listener;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;

public class DefaultCoreAPIActionListener<T> extends ICoreAPIActionListener<T> {

   private final ICoreClientActionErrorHandler errorHandler;
   private final ICoreAPIActionListener<T> listener;

   public DefaultCoreAPIActionListener(@NonNull final ICoreAPIActionListener<T> listener,@NonNull final ICoreClientActionErrorHandler errorHandler){
       this.listener = listener;
       this.errorHandler = errorHandler;
   }

    /**
     * Notifies the wrapped listener before the error handler, so the caller sees the error first;
     * if the listener throws, the handler is not called.
     */
    @Override
    public void onError(CoreConversationApiError apiError) {
        listener.onError(apiError);
        errorHandler.handleError(apiError);
    }

    /**
     * Success is forwarded unchanged, and the error handler takes no part.
     */
    @Override
    public void onSuccess(T data) {
        listener.onSuccess(data);
    }
}
