/*
 * Carries the error reported to the app's request listeners. It is either copied from a core
 * CoreConversationApiError or built for missing parameters. Only the type and message have
 * getters; the tid and conversation id show up only in toString.
 */
package com.obrenor.client.request_listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.action_listener.CoreConversationApiError;

/**
 * Error given to the app's request listeners: a type, a message, and, when known, the request's
 * tid and the conversation id.
 */
public class NexmoApiError {
    /**
     * The type used for every error made by missingParams.
     */
    private static final String MISSING_PARAMS_TYPE = "missing-params";

    private final String type;
    private final String message;
    private final String tid;
    private final String conversationId;

    public NexmoApiError(@NonNull final String type, @Nullable final String message,
                         @Nullable final String tid, @Nullable final String conversationId) {
        this.type = type;
        this.message = message;
        this.tid = tid;
        this.conversationId = conversationId;
    }

    /**
     * Copies all four fields of the core error.
     */
    public static NexmoApiError fromCoreError(@NonNull final CoreConversationApiError coreError) {
        return new NexmoApiError(coreError.getType(), coreError.getMessage(), coreError.getTid(), coreError.getConversationId());
    }

    public static NexmoApiError missingParams(@NonNull final String message) {
        // No request was sent, so there is no tid or conversation id to report.
        return new NexmoApiError(MISSING_PARAMS_TYPE, message, null, null);
    }

    @NonNull
    public String getType() {
        return type;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        // The only place the tid and conversation id can be seen from outside.
        return "NexmoApiError{" +
                "type='" + type + '\'' +
                ", message='" + message + '\'' +
                ", tid='" + tid + '\'' +
                ", conversationId='" + conversationId + '\'' +
                '}';
    }
}
