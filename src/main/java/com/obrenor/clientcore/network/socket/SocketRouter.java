/*
 * Owns the socket.io Socket and the OkHttp client it runs on. connect builds the socket and maps
 * the library's lifecycle events to ENetworkState values through NetworkStateRouter. It routes
 * every incoming packet through EventRouter, and both paths end at the ISocketReceiver. The send
 * methods emit JSON only while the socket reports itself connected. sessionId and authToken are
 * kept here and copied into the connection query on each reconnect attempt.
 */
package com.obrenor.clientcore.network.socket;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EConnectionRequest;
import com.obrenor.clientcore.network.socket.event_listener.EventRouter;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.network_listener.NetworkStateRouter;
import com.obrenor.clientcore.network.socket.socket_request.Request;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.GeneralRequest;
import com.obrenor.utils.logger.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import okhttp3.OkHttpClient;

class SocketRouter extends Emitter {

	private final static String TAG = SocketRouter.class.getName();
	String sessionId;
	String authToken;
	Socket socket;
	private OkHttpClient httpClient;

	SocketRouter(OkHttpClient httpClient) {
		Log.d(TAG, "SocketRouter:SocketRouter() ");
		this.httpClient = httpClient;
	}

	EConnectionRequest connect(@NonNull String envHost, @NonNull String envEndpoint,@NonNull SocketConfig socketConfig, @NonNull ISocketReceiver socketReceiver) {
		Log.d(TAG, "SocketRouter:connect() ");
		IO.Options options = new IO.Options();
		// forceNew asks the library for a fresh manager rather than reusing one for the same host.
		// The transport list restricts the connection to WebSocket, with no polling fallback.
		options.forceNew = true;
		options.path = envEndpoint;
		options.transports =  new String[] {"websocket"};

		// A null client is what createHttpClient returns for a missing domain or a rejected pin.
		// The check runs before any socket is built.
		if (httpClient == null) {
			Log.w(TAG, "SocketRouter:connect() invalid websocket Pinning config");
			return EConnectionRequest.PINNING_ERROR;
		}
		options.callFactory = httpClient;
		options.webSocketFactory = httpClient;

		// Without a config the library's default reconnection delays, randomization and timeout
		// apply.
		if(socketConfig != null){
			options.reconnectionDelay = socketConfig.wsReconnectionDelay;
			options.reconnectionDelayMax = socketConfig.wsReconnectionDelayMax;
			options.timeout = socketConfig.wsTimeout;
			options.randomizationFactor = socketConfig.wsRandomizationFactor;
		}

		try {
			// Only a malformed host string fails here. Network failures surface later as
			// connect_error or connect_timeout events.
			socket = IO.socket(envHost, options);
			Log.d(TAG, "SocketRouter:connect() socket: " + socket);
		} catch (URISyntaxException uriSyntaxException) {
			Log.c(TAG, "SocketRouter:connect() couldn't create a socket", uriSyntaxException);
			return EConnectionRequest.INVALID_URI_ERROR;
		}

		// Both disconnect and reconnect_failed map to DISCONNECTED, so listeners cannot tell a
		// dropped connection from exhausted reconnection by state alone.
		socket.on("connect", new NetworkStateRouter(ENetworkState.CONNECTED, socketReceiver));
		socket.on("connect_error", new NetworkStateRouter(ENetworkState.CONNECT_ERROR, socketReceiver));
		socket.on("connect_timeout", new NetworkStateRouter(ENetworkState.CONNECT_TIMEOUT, socketReceiver));
		socket.on("disconnect", new NetworkStateRouter(ENetworkState.DISCONNECTED, socketReceiver));
		socket.on("reconnect", new NetworkStateRouter(ENetworkState.RECONNECTED, socketReceiver));
		socket.on("reconnect_failed", new NetworkStateRouter(ENetworkState.DISCONNECTED, socketReceiver));
		socket.on("connecting", new NetworkStateRouter(ENetworkState.CONNECTING, socketReceiver));
		socket.on("reconnecting", new NetworkStateRouter(ENetworkState.RECONNECTING, socketReceiver));

		// refresh the credentials in the query before every reconnection attempt
		socket.io().on("reconnect_attempt", new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				// The fields are read when the attempt fires, so values set after connect end up
				// in the query. For example, session "s1" and token "k2" give
				// session_id=s1&token=k2.
				options.query = "session_id=" + sessionId + "&token=" + authToken;
			}
		});
		socket.io().on("packet", new EventRouter(socketReceiver));

		Log.d(TAG, "Connecting to " + envHost);
		socket.connect();
		// SUCCESS means the connection was started; the actual outcome arrives later as a state
		// event through the receiver.
		return EConnectionRequest.SUCCESS;
	}

	void sendRequest(@NonNull Context context, @NonNull Request request) {
		Log.d(TAG, "SocketRouter:sendRequest() request: " + request);
		// Checks the live socket, separately from the manager-state check that SocketSender makes
		// first.
		if (socket == null || !socket.connected()) {
			if (request.getListener() != null) {
				request.getListener().onError(CoreConversationApiError.invalidNetworkState(context, "Couldn't send the request since the socket wasn't connected"));
			}
			return;
		}
		socket.emit(request.getRequestName(), request.toJson());
	}

	GeneralRequest.eRequestState sendRequest(@NonNull GeneralRequest request) {
		Log.d(TAG, "SocketRouter:sendRequest() request: " + request);
		// No listener is called on this path; the caller learns of the failure only from the
		// returned state.
		if (socket == null || !socket.connected()) {
			return GeneralRequest.eRequestState.CONNECTION_ERROR;
		}
		socket.emit(request.getRequestName(), request.toJson());
		return GeneralRequest.eRequestState.SUCCESS;
	}

	void setAuthToken(final String authToken) {
		Log.d(TAG, "SocketRouter:setAuthToken()");
		this.authToken = authToken;
	}

	void setSessionId(@NonNull final String sessionId) {
		Log.d(TAG, "SocketRouter:setSessionId(): " + sessionId);
		this.sessionId = sessionId;
	}

	void clearData() {
		Log.d(TAG, "SocketRouter:clearData()");
		if (socket != null) {
			// Removes the listeners on the socket, including the state handlers from connect. The
			// reconnect_attempt and packet listeners are on the manager and stay.
			socket.off();
		}
	}

	void shutdown() {
		Log.d(TAG, "SocketRouter:shutdown()");
		if (socket != null) {
			// Emits disconnect first, then removes the manager's reconnect_attempt and packet
			// listeners so no further packets or query updates are handled, and only then closes
			// the socket.
			socket.emit("disconnect");
			socket.io().off();
			socket.disconnect();
		}
		off();
	}
}
