/*
 * Creates a conversation through the HTTP service and hands the new conversation's id to the
 * listener. The constructor keeps an optional name and display name. send wraps them in a
 * Conversation whose other fields are null, posts it with the HeaderData credentials, and returns
 * the client reference while the call completes asynchronously. The callback maps three cases to
 * onError: a non-2xx reply, a 2xx reply without an id, and a transport failure. Only a body with a
 * non-null id leads to onSuccess.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.conversation.ConversationId;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CreateConversationRequest extends HttpRequest<String> {
    private static final String TAG = CreateConversationRequest.class.getName();
    private final String conversationDisplayName;
    private final String conversationName;

    /**
     * Both names may be null. The parameter order is name first, then display name, which is the
     * reverse of the field declarations.
     */
    public CreateConversationRequest(@Nullable final String conversationName,
                                     @Nullable final String conversationDisplayName,
                                     @NonNull final ICoreAPIActionListener<String> listener) {
        super(listener);
        Log.d(TAG, "CreateConversationRequest:CreateConversationRequest() with conversationDisplayName: " + conversationDisplayName
                + " conversationName: " + conversationName);
        this.conversationDisplayName = conversationDisplayName;
        this.conversationName = conversationName;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "CreateConversationRequest:send() retrofit: " + retrofit);
        final NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);
        // Only the name (second argument) and the display name (third) are set; the other five
        // constructor arguments are null.
        final Conversation body = new Conversation(null, conversationName,
                conversationDisplayName, null, null, null, null);
        final Call<ConversationId> call = service.createConversation(headerData.getAuthToken(),
                headerData.getSessionId(),
                headerData.getUserAgent(), body);
        call.enqueue(new Callback<ConversationId>() {
            @Override
            public void onResponse(@NonNull Call<ConversationId> call, @NonNull Response<ConversationId> response) {
                // On a non-2xx status, the error body text is used as the detail. The code falls
                // back to the status message if reading that body throws IOException, and uses
                // null if there is no error body.
                if (!response.isSuccessful()) {
                    try {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed",
                                response.errorBody() != null ? response.errorBody().string() : null));
                    } catch (IOException e) {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed",
                                response.message()));
                    }
                } else {
                    final ConversationId conversationId = response.body();
                    // A 2xx reply with no body or a null id is still treated as a failure, so
                    // onSuccess only ever receives a non-null id.
                    if (conversationId != null && conversationId.getId() != null) {
                        getListener().onSuccess(conversationId.getId());
                    } else {
                        getListener().onError(CoreConversationApiError.generalError(TAG + " failed",
                                "conversationId is null"));
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ConversationId> call, @NonNull Throwable t) {
                // Network or conversion failure without a usable response; the throwable's message
                // becomes the error detail.
                getListener().onError(CoreConversationApiError.generalError(TAG + " failed", t.getMessage()));
            }
        });
        // Returned before the conversation exists; the new id arrives later through the listener.
        return getClientReference();
    }
}
