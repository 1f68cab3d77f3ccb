/*
 * Sits between SocketManager and SocketRouter. It creates the router and passes connect,
 * credentials, clearing and shutdown straight through, reading the socket config from the manager
 * at connect time. CAPIRequests are gated on the manager's recorded connection state and recorded
 * as pending before the router emits them. GeneralRequests skip that gate and rely on the router's
 * own socket check.
 */
package com.obrenor.clientcore.network.socket;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.obrenor.client.R;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EConnectionRequest;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.socket_request.CAPIRequest;
import com.obrenor.clientcore.network.socket.socket_request.Request;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.GeneralRequest;
import com.obrenor.utils.logger.Log;

import okhttp3.OkHttpClient;

class SocketSender {
	private final static String TAG = SocketSender.class.getName();
	private final SocketRouter socketRouter;
	private final ISocketManager socketManager;

	SocketSender(ISocketManager socketManager, OkHttpClient httpClient) {
		this(socketManager, new SocketRouter(httpClient));
		Log.d(TAG, "SocketSender:SocketSender()");
	}

	@VisibleForTesting
	private SocketSender(@NonNull final ISocketManager socketManager, @NonNull final SocketRouter socketRouter) {
		Log.d(TAG, "SocketSender:SocketSender() with socketRouter: " + socketRouter);
		this.socketManager = socketManager;
		this.socketRouter = socketRouter;
	}

	EConnectionRequest connect(@NonNull Context context, @NonNull String envHost, @NonNull String envEndpoint, @NonNull SocketReceiver socketReceiver) {
		Log.d(TAG, "SocketSender:connect() ");
		// The config object is read at this moment, so the values it holds when connect runs are
		// what the socket is built with.
		return socketRouter.connect(envHost, envEndpoint, this.socketManager.getSocketConfig(), socketReceiver);
	}

	<T> void sendRequest(final @NonNull Context context, @NonNull CAPIRequest<T> requestProcessor) {
		Log.d(TAG, "SocketSender:sendRequest() requestProcessor: " + requestProcessor);
		// Only CONNECTED passes, so RECONNECTED or RECONNECTING also fail the request straight
		// away.
		// A request without a listener is dropped with no report.
		if (!socketCanSendRequest()) {
			if (requestProcessor.getRequest().getListener() != null) {
				requestProcessor.getRequest().getListener().onError(CoreConversationApiError.invalidNetworkState(context, context.getString(R.string.send_request_network_is_not_connected)));
			}
			return;
		}
		Request<ICoreAPIActionListener<T>, T> request = requestProcessor.getRequest();
		// The request is registered before the emit, so a reply that arrives quickly still finds
		// its tid in the pending map.
		socketManager.putRequest(requestProcessor);
		socketRouter.sendRequest(context, request);
	}

	GeneralRequest.eRequestState sendRequest(@NonNull final Context context, @NonNull GeneralRequest request) {
		Log.d(TAG, "SocketSender:sendRequest() request: " + request);
		// The context is not passed on; this path reports failure only through the returned state,
		// never through a listener.
		return socketRouter.sendRequest(request);
	}

	void setAuthToken(String authToken) {
		Log.d(TAG, "SocketSender:setAuthToken()");
		socketRouter.setAuthToken(authToken);
	}

	void setSessionId(@NonNull String sessionId) {
		Log.d(TAG, "SocketSender:setSessionId()");
		socketRouter.setSessionId(sessionId);
	}

	void clearData() {
		Log.d(TAG, "SocketSender:clearData()");
		socketRouter.clearData();
	}

	void shutdown() {
		Log.d(TAG, "SocketSender:shutdown()");
		socketRouter.shutdown();
	}

	private boolean socketCanSendRequest() {
		return socketManager.getConnectionState() == ENetworkState.CONNECTED;
	}
}
