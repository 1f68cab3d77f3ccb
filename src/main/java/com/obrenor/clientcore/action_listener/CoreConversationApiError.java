/*
 * Error value passed to onError of core action listeners, carrying a type, a message and
 * optionally a transaction id and conversation id. It can only be built through static factories,
 * and the constructor logs every instance at debug level. Factories that take a Context read the
 * type from string resources, while the others take the type from the caller or use a fixed
 * literal.
 */
package com.obrenor.clientcore.action_listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obrenor.client.R;
import com.obrenor.utils.logger.Log;

/**
 * Extends Throwable, so it can also be thrown, although the factories only build it.
 */
public class CoreConversationApiError extends Throwable {

    private final String type;
    private final String message;
    private final String tid;
    private final String conversationId;
    private static final String TAG = CoreConversationApiError.class.getSimpleName();

    /**
     * Private, so each error is built through one of the factories below.
     */
    private CoreConversationApiError(@NonNull String type, String message, String tid, String conversationId) {

        // Every error is logged here at creation, including its tid and conversationId.
        Log.d(TAG,"CoreConversationApiError ctr with type: " + type + " message: " +message + " tid: " + tid + " conversationId: " + conversationId);

        this.type = type;
        this.message = message;
        this.tid = tid;
        this.conversationId = conversationId;
    }

    /**
     * Needs a Context to resolve the type from string resources; message is kept as given.
     */
    public static CoreConversationApiError invalidArgs(Context context, String message) {
        return new CoreConversationApiError(context.getString(R.string.invalid_args_type), message, null, null);
    }

    public static CoreConversationApiError invalidNetworkState(Context context, String message) {
        return new CoreConversationApiError(context.getString(R.string.invalid_network_state_type), message, null, null);
    }

    public static CoreConversationApiError connectionProblem(Context context, String message) {
        return new CoreConversationApiError(context.getString(R.string.connection_problem_type), message, null, null);
    }
    /**
     * The caller supplies the type directly, so no Context is needed.
     */
    public static CoreConversationApiError generalError(String type, String message) {
        return new CoreConversationApiError(type, message, null, null);
    }

    public static CoreConversationApiError badTokenError(Context context, String message) {
        return new CoreConversationApiError(context.getString(R.string.bad_authToken), message, null, null);
    }

    /**
     * This factory and illegalDTMF are the only ones that set a conversationId, and this is the
     * only one that sets a tid.
     */
    public static CoreConversationApiError eventError(String type, String message, String tid, String conversationId) {
        return new CoreConversationApiError(type, message, tid, conversationId);
    }

    public static CoreConversationApiError illegalDTMF(String conversationId) {
        return new CoreConversationApiError("illegalDTMF", "illegal DTMF", null, conversationId);
    }

    /**
     * Uses fixed type and message strings, with no ids.
     */
    public static CoreConversationApiError emptyResultError() {
        return new CoreConversationApiError("emptyResultError", "empty Result Error", null, null);
    }
    public String getTid() {
        return tid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getType() {
        return type;
    }

    /**
     * super is never given the message, so this override is what exposes it through getMessage.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
