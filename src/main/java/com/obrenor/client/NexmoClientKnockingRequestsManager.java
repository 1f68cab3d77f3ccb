package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.IKnockingMemberRequestListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.utils.TimeoutHandler;
import com.obrenor.utils.logger.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The knocking requests of server calls that wait for this user's member:joined event, by the
 * client reference sent with the knock. A request that gets no event in time is dropped and its
 * listener gets a timeout error.
 */
class NexmoClientKnockingRequestsManager {
    private static final String TAG = NexmoClientKnockingRequestsManager.class.getSimpleName();
    static final long KNOCKING_TIMEOUT_MILLIS = 30000;
    static final String KNOCKING_TIMEOUT_TYPE = "knocking:error:timeout";

    private final Map<String, PendingServerKnockingRequest> pendingRequests = new ConcurrentHashMap<>();

    void addPendingKnockingRequest(@NonNull final String clientReference, @NonNull final IKnockingMemberRequestListener listener) {
        Log.d(TAG, "addPendingKnockingRequest with clientReference: " + clientReference);
        final PendingServerKnockingRequest[] pending = new PendingServerKnockingRequest[1];
        TimeoutHandler timeoutHandler = new TimeoutHandler(KNOCKING_TIMEOUT_MILLIS, new Runnable() {
            @Override
            public void run() {
                // Only a request that is still pending times out; one already answered was removed.
                if (pendingRequests.remove(clientReference, pending[0])) {
                    Log.d(TAG, "knocking request timed out, clientReference: " + clientReference);
                    listener.onTimeoutMemberJoinEvent(CoreConversationApiError.generalError(KNOCKING_TIMEOUT_TYPE,
                            "no member joined event for client reference " + clientReference));
                }
            }
        });
        pending[0] = new PendingServerKnockingRequest(listener, timeoutHandler);
        pendingRequests.put(clientReference, pending[0]);
        timeoutHandler.start();
    }

    @Nullable
    PendingServerKnockingRequest findPendingKnockingRequest(@Nullable final String clientReference) {
        return clientReference != null ? pendingRequests.get(clientReference) : null;
    }

    /**
     * Stops the request's timeout and forgets it.
     */
    void removePendingKnockingRequest(@NonNull final PendingServerKnockingRequest request) {
        request.getTimeoutHandler().cancel();
        pendingRequests.values().remove(request);
    }
}
