/*
 * Keeps the client-side registries for a socket.io connection and hands all network work to a
 * SocketSender built on a certificate-pinned OkHttp client. The SocketReceiver created here calls
 * back into this class. It uses getRequest to match replies to pending requests and
 * getEventListenerProcessor to route server events. On each state change it uses
 * updateConnectionState and the listener getters. The sender in turn reads getConnectionState,
 * putRequest and getSocketConfig, so the state written by the receiver decides whether the sender
 * may send. The registries are ConcurrentHashMaps, so registration and lookup need no outside
 * locking.
 */
package com.obrenor.clientcore.network.socket;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.event_processor.EventProcessor;
import com.obrenor.clientcore.model.enums.EConnectionRequest;
import com.obrenor.clientcore.network.NetworkManager;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.network_listener.INetworkListener;
import com.obrenor.clientcore.network.socket.socket_request.CAPIRequest;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.GeneralRequest;
import com.obrenor.utils.logger.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class SocketManager implements ISocketManager {

	private final static String TAG = SocketManager.class.getName();
	/**
	 * Requests awaiting a reply, keyed by tid. putRequest adds an entry just before sending, and
	 * getRequest takes it out on the first reply with that tid, so a second reply with the same
	 * rid finds nothing.
	 */
	@NonNull
	private final Map<String, CAPIRequest> pendingRequests = new ConcurrentHashMap<>();
	@NonNull
	private final SocketReceiver socketReceiver;
	//NOTE: the eventListeners map indicates that there can be only one object per type of event.
	@NonNull
	private final Map<String, EventProcessor> eventListeners = new ConcurrentHashMap<>();
	/**
	 * Listeners per state. The receiver calls onSuccess on every listener of a state each time
	 * that state is reported. A listener stays registered until clearData, since nothing here
	 * removes a single one.
	 */
	@NonNull
	private final Map<ENetworkState, Set<ICoreAPIActionListener<ENetworkState>>> connectionsListeners = new ConcurrentHashMap<>();
	@Nullable
	private INetworkListener networkListener;
	private SocketSender socketSender;
	/**
	 * Starts as DISCONNECTED, so CAPIRequest sends fail until the socket reports connect and the
	 * receiver sets CONNECTED.
	 */
	private ENetworkState networkState = ENetworkState.DISCONNECTED;
	/**
	 * May be null. SocketRouter.connect then leaves the library's reconnection delays and timeout
	 * at their defaults.
	 */
	private SocketConfig socketConfig;

	/**
	 * socketConfig is only stored here and read later through getSocketConfig when connect runs.
	 * The sender and receiver both get this manager, which is how their callbacks reach the
	 * registries.
	 */
	public SocketManager(@NonNull NetworkManager.HostInfo host, @Nullable SocketConfig socketConfig) {
		Log.d(TAG, "SocketManager:SocketManager() with socketRouter: " + socketSender);
		this.socketConfig = socketConfig;
		socketSender = createSocketSender(createHttpClient(host));
		socketReceiver = createSocketReceiver();
	}

	/**
	 * Builds the OkHttp client that serves as both the call factory and the WebSocket factory for
	 * the socket. Returns null when the host has no domain or when CertificatePinner rejects any
	 * pin. A null client makes SocketRouter.connect return PINNING_ERROR instead of connecting.
	 */
	private static OkHttpClient createHttpClient(
			@NonNull NetworkManager.HostInfo host) {
		CertificatePinner.Builder certificatePinBuilder = new CertificatePinner.Builder();
		String domain = host.getDomain();
		if (domain == null) {
			Log.w(TAG, "SocketManager:createHttpClient() - Invalid URL for httpClient: " + host.url);
			return null;
		}

		for (String pin : host.publicKeyHashes) {
			try {
				// Each hash gets the sha256/ prefix that OkHttp expects; for example, a pin "abc="
				// becomes "sha256/abc=" for the host's domain. A single rejected pin discards the
				// whole client.
				certificatePinBuilder = certificatePinBuilder.add(domain, "sha256/" + pin);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "SocketManager:createHttpClient invalid pin hash");
				return null;
			}
		}
		final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(Log.get());

		// The HTTP log verbosity follows the host's own logLevel, mapped by the logger.
		interceptor.setLevel(Log.getHttpInterceptorLogLevel(host.logLevel));
		return new OkHttpClient.Builder()
				.addInterceptor(interceptor)
				.certificatePinner(certificatePinBuilder.build())
				.build();
	}

	private SocketSender createSocketSender(OkHttpClient httpClient) {
		return new SocketSender(this, httpClient);
	}

	private SocketReceiver createSocketReceiver() {
		return new SocketReceiver(this);
	}

	@Override
	public EConnectionRequest connect(@NonNull Context context, @NonNull String envHost,@NonNull  String envEndpoint) {
		Log.d(TAG, "SocketManager:connect() ");
		// The receiver is passed along so the router can wire socket events to it. The returned
		// value only says whether the attempt could start, not whether the connection came up.
		return socketSender.connect(context, envHost, envEndpoint, socketReceiver);
	}

	@Override
	public void updateConnectionState(@NonNull final ENetworkState networkState) {
		this.networkState = networkState;
	}

	@Override
	@NonNull
	public ENetworkState getConnectionState() {
		return networkState;
	}

	@Override
	public void addConnectionListener(@NonNull final ENetworkState networkState, @NonNull final ICoreAPIActionListener<ENetworkState> connectionListener) {
		Log.d(TAG, "SocketManager:addConnectionListener() networkState: " + networkState + " connectionListener: " + connectionListener);
		// Adding the same listener twice for one state has no effect, because the set ignores
		// duplicates. The set stays in the map, and putIfAbsent keeps one set per state when two
		// threads add at once.
		Set<ICoreAPIActionListener<ENetworkState>> connectionListeners = connectionsListeners.get(networkState);
		if (connectionListeners == null) {
			connectionsListeners.putIfAbsent(networkState, new CopyOnWriteArraySet<ICoreAPIActionListener<ENetworkState>>());
			connectionListeners = connectionsListeners.get(networkState);
		}
        Log.d(TAG, "SocketManager:addConnectionListener" + (connectionListeners instanceof CopyOnWriteArraySet));
		connectionListeners.add(connectionListener);
	}

	@Override
	public Set<ICoreAPIActionListener<ENetworkState>> getConnectionListeners(ENetworkState networkState) {
		Log.d(TAG, "SocketManager:getConnectionListeners() networkState: " + networkState);
		// Null for a state that never had a listener added; the receiver checks for that before
		// iterating.
		return connectionsListeners.get(networkState);
	}

	@Override
	@Nullable
	public INetworkListener getNetworkListener() {
		return networkListener;
	}

	@Override
	public void setNetworkListener(@Nullable final INetworkListener networkListener) {
		Log.d(TAG, "SocketManager:setNetworkListener()");
		this.networkListener = networkListener;
	}

	@Override
	public <T> void sendRequest(@NonNull final Context context, @NonNull final CAPIRequest<T> requestProcessor) {
		Log.d(TAG, "SocketManager:sendRequest() requestProcessor: " + requestProcessor);
		socketSender.sendRequest(context, requestProcessor);
	}

	@Override
	public GeneralRequest.eRequestState sendRequest(@NonNull final Context context, @NonNull final GeneralRequest request) {
		Log.d(TAG, "SocketManager:sendRequest() request: " + request);
		return socketSender.sendRequest(context, request);
	}

	@Override
	public <T> void putRequest(@NonNull final CAPIRequest<T> requestProcessor) {
		// Keyed by the tid of the wrapped Request. A second request with the same tid replaces the
		// first, so the reply then goes to the newer one.
		pendingRequests.put(requestProcessor.getRequest().getTid(), requestProcessor);
	}

	@Override
	public CAPIRequest getRequest(@NonNull String tid) {
		Log.d(TAG, "SocketManager:getRequest() tid: " + tid);
		// Uses remove rather than get: looking a request up also drops it from the pending map, so
		// each tid is answered at most once.
		return pendingRequests.remove(tid);
	}

	@Override
	public void clearData() {
		Log.d(TAG, "SocketManager:clearData()");
		// Drops pending requests without notifying their listeners, and removes every event
		// processor and connection listener. The auth token, session id, connection state and
		// config are left as they are.
		pendingRequests.clear();
		eventListeners.clear();
		connectionsListeners.clear();
		networkListener = null;
		// Also removes the listeners on the socket itself, which include the state handlers set up
		// in connect.
		socketSender.clearData();
	}

	@Override
	public void shutdown() {
		Log.d(TAG, "SocketManager:shutdown()");
		// Only the connection is torn down; the registries stay filled until clearData is called.
		socketSender.shutdown();
	}

	@Override
	public <T> void addEventProcessor(@NonNull final EventProcessor<T> eventListenerProcessor) {
		Log.d(TAG, "SocketManager:addEventProcessor() eventListenerProcessor: " + eventListenerProcessor);
		String eventName = eventListenerProcessor.getEventName();
		// One processor per event name: a processor whose name is already present replaces the
		// earlier one.
		this.eventListeners.put(eventName, eventListenerProcessor);
	}

	@Override
	public <T> void removeEventProcessor(@NonNull final String eventName) {
		Log.d(TAG, "SocketManager:removeEventProcessor() eventName: " + eventName);
		this.eventListeners.remove(eventName);
	}

	@Override
	public <T> void addEventProcessors(@NonNull final List<? extends EventProcessor> eventListenerProcessors) {
		Log.d(TAG, "SocketManager:addEventProcessors() eventListenerProcessors: " + eventListenerProcessors);
		for (EventProcessor<?> eventListenerProcessor : eventListenerProcessors) {
			// Follows the same replace rule as addEventProcessor, so in a list with duplicate
			// names the last processor wins.
			addEventProcessor(eventListenerProcessor);
		}
	}

	@Override
	public <T> void removeEventProcessors(@NonNull final List<String> eventNames) {
		Log.d(TAG, "SocketManager:removeEventProcessors() eventNames: " + eventNames);
		for (String eventName : eventNames) {
			this.eventListeners.remove(eventName);
		}
	}

	@Override
	public EventProcessor getEventListenerProcessor(@NonNull final String eventName) {
		Log.d(TAG, "SocketManager:getEventListenerProcessor() eventName: " + eventName);
		// Null when nothing is registered under the name; the receiver then drops the event.
		return eventListeners.get(eventName);
	}

	@Override
	public void setAuthToken(@NonNull final String authToken) {
		Log.d(TAG, "SocketManager:setAuthToken()");
		// The token is held by the router and only read when the socket fires reconnect_attempt. A
		// new token therefore reaches the query on the next reconnection attempt, not on the live
		// connection.
		socketSender.setAuthToken(authToken);
	}

	@Override
	public void setSessionId(@NonNull final String sessionId) {
		Log.d(TAG, "SocketManager:setSessionId()");
		// Like the auth token, the session id is held by the router and only copied into the query
		// at the next reconnect_attempt.
		socketSender.setSessionId(sessionId);
	}

	@Override
	public SocketConfig getSocketConfig() {
		return this.socketConfig;
	}
}
