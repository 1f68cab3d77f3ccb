package com.obrenor.clientcore.network.socket;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.event_processor.EventProcessor;
import com.obrenor.clientcore.model.enums.EConnectionRequest;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.network_listener.INetworkListener;
import com.obrenor.clientcore.network.socket.socket_request.CAPIRequest;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.GeneralRequest;

import java.util.List;
import java.util.Set;

/**
 * An interface to manage all the Websocket and http services
 */
public interface ISocketManager {

	/**
	 * This function create Websocket that wil try to connect to the host.
	 *
	 * @param envHost      envHost to which we wan to connect. Should be a valid URL that we can
	 *                     createServiceObject Socket object from as say {@code URI}
	 * @param envEndpoint  the path of the socket endpoint
	 * @return a {@code EConnectionRequest} that indicates the results of the connection request
	 */
	EConnectionRequest connect(@NonNull final Context context, @NonNull String envHost, @NonNull String envEndpoint);

	/**
	 * change {@code ENetworkState} value, so SocketManager API will have the other value as a
	 * current {@code ENetworkState}
	 *
	 * @param networkState - the other {@code ENetworkState} to set.
	 */
	void updateConnectionState(@NonNull final ENetworkState networkState);

	/**
	 * get the current {@code ENetworkState}.
	 *
	 * @return current {@code ENetworkState}
	 */
	@NonNull
	ENetworkState getConnectionState();

	/**
	 * Register a listener that will be notified when the network state has changed to networkState
	 *
	 * @param networkState       the desired state we want to be notified on
	 * @param connectionListener a Listener that will be notified when the network state changes
	 */
	void addConnectionListener(@NonNull final ENetworkState networkState, @NonNull final ICoreAPIActionListener<ENetworkState> connectionListener);

	/**
	 * Get all {@code ICoreAPIActionListener<ENetworkState>}  from {@code ENetworkState} key
	 * @param networkState the desired state whose listeners are requested
	 * @return list of {@code ICoreAPIActionListener<ENetworkState> on success} or null if there isn't
	 */
	Set<ICoreAPIActionListener<ENetworkState>> getConnectionListeners(final ENetworkState networkState);

	/**
	 * @return the newest {@code INetworkListener} or null if there isn't exist
	 */
	@Nullable
	INetworkListener getNetworkListener();

	/**
	 * @param networkListener the {@code INetworkListener} to set as the newest networkListener
	 */
	void setNetworkListener(@Nullable final INetworkListener networkListener);

	/**
	 * Sends a request to the websocket.<br>
	 * If there is a connection issue, the returned result will notify about that issue on the
	 * listener
	 *
	 * @param requestProcessor the pojo that will be converted into json and sent to the socket
	 * @param <T>              the type of object we expect to get as a success
	 */
	<T> void sendRequest(@NonNull final Context context, @NonNull final CAPIRequest<T> requestProcessor);

	/**
	 * Sends a request to the websocket.<br>
	 * If there is a connection issue, the returned state indicates that issue
	 */
	GeneralRequest.eRequestState sendRequest(@NonNull final Context context, @NonNull final GeneralRequest request);

	/**
	 * Store a request in order to handle its expected response
	 *
	 * @param requestProcessor - the object that should handle the incoming response
	 */
	<T> void putRequest(@NonNull final CAPIRequest<T> requestProcessor);

	/**
	 * Gets a request by its tid.
	 *
	 * @param tid - the tid of a reqeust from the backend
	 * @return the request corresponds to that tid
	 */
	CAPIRequest getRequest(@NonNull final String tid);

	/**
	 * Set an auth token that should be included in every new event connection
	 * i.e. changing this updates the query the next time a new connection is done and used for all event connection requests
	 *
	 * @param authToken the auth token received from the backend
	 */
	void setAuthToken(final String authToken);

	/**
	 * Set a session id that should be included in every event connection request
	 *
	 * @param sessionId the session id received from the backend
	 */
	void setSessionId(@NonNull final String sessionId);

	/**
	 * Clears a the memory from unneeded data
	 */
	void clearData();

	/**
	 * Shut down all network connections and communication between them
	 */
	void shutdown();

	/**
	 * Add an {@code EventProcessor} for some event name.
	 * This way socketRouter would know how to handle the incoming data.
	 */
	<T> void addEventProcessor(final EventProcessor<T> eventProcessor);

	/**
	 * Removes an {@code EventProcessor} by its eventName.
	 */
	<T> void removeEventProcessor(@NonNull final String eventName);

	/**
	 * Add a Listener for some event name.
	 * This way socketRouter would know how to handle the incoming data.
	 */
	<T> void addEventProcessors(final List<? extends EventProcessor> eventProcessors);

	/**
	 * Removes Listeners by their eventNames.
	 */
	<T> void removeEventProcessors(@NonNull final List<String> eventNames);

	/**
	 * Get an {@code EventListenerProcessor} for some event name.
	 * This way socketRouter would know how to handle the incoming data.
	 *
	 * @param eventName - the name of the needed event processor
	 */
	EventProcessor getEventListenerProcessor(final String eventName);

	/**
	 * @return the socket configuration
	 */
	SocketConfig getSocketConfig();
}
