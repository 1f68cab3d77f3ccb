package com.obrenor.clientcore.action_listener;

/**
 * Gets every error that a DefaultCoreAPIActionListener has passed to its listener.
 */
public interface ICoreClientActionErrorHandler {

    void handleError(final CoreConversationApiError apiError);
}
