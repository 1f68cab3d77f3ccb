/*
 * Turns socket callbacks into calls on the ISocketManager registries. An incoming event array is
 * split into two kinds. Replies carry a non-empty rid in their payload and go to the pending
 * CAPIRequest with that tid. Server-initiated events go to the EventProcessor registered under the
 * event name. A network state change is first written into the manager's state, then passed to the
 * connection listeners for that state, and finally to the single network listener.
 */
package com.obrenor.clientcore.network.socket;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.event_processor.EventProcessor;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.network_listener.INetworkListener;
import com.obrenor.clientcore.network.socket.socket_request.CAPIRequest;
import com.obrenor.clientcore.network.socket.socket_request.Request;
import com.obrenor.utils.logger.Log;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SocketReceiver implements ISocketReceiver {

	private final static String TAG = SocketReceiver.class.getName();
	@NonNull
	private final ISocketManager socketManager;
	private final String specialEventInitiators = "custom";

	SocketReceiver(@NonNull final ISocketManager socketManager) {
		this.socketManager = socketManager;
	}

	@Override
	public void onEvent(JSONArray data) {
		Log.d(TAG, "SocketReceiver:onEvent() with data: " + data);
		handleEvent(data);
	}

	@Override
	public void onNetworkStateChange(@NonNull final ENetworkState state, Object[] args) {
		Log.d(TAG, "SocketReceiver:onNetworkStateChange() with state: " + state);
		// The state is updated before any listener runs, so a listener that calls
		// getConnectionState or sends a request already sees the new state.
		handleNetworkChange(state);
		notifyConnectionListeners(state);
		notifyNetworkListeners(state, args);
	}

	private void handleEvent(final JSONArray data) {
		Log.d(TAG, "SocketReceiver:handleEvent() data: " + data);
		if (data == null) {
			Log.d(TAG, "SocketReceiver:handleEvent() relevant data shouldn't be null");
			return;
		}
		// Expects the shape [name, payload]. For example, ["reply", {"rid":"t7"}] goes to
		// handleResponse("t7", "reply", payload). ["typing", {}], or any array whose second item
		// is not an object, goes to handleNewEvent with the whole array.
		String eventName = data.optString(0, null);
		JSONObject eventData = data.optJSONObject(1);
		// The rid is the tid of the request being answered; a missing or empty rid, or no object
		// to carry it, marks a server-initiated event.
		String rid = eventData != null ? eventData.optString("rid", null) : null;
		if (TextUtils.isEmpty(rid)) {
			handleNewEvent(eventName, data);
		} else {
			handleResponse(rid, eventName, eventData);
		}
	}

	private void handleResponse(final String tid, final String eventName, final JSONObject eventData) {
		Log.d(TAG, "SocketReceiver:handleResponse() tid: " + tid);
		// getRequest also removes the entry, so the request is consumed here even when it has no
		// listener and nothing further is called.
		CAPIRequest capiRequest = socketManager.getRequest(tid);
		if (capiRequest == null) {
			Log.w(TAG, "Got event " + eventName + " for unknown tid: " + tid);
			return;
		}
		Request request = capiRequest.getRequest();
		if (request == null || request.getListener() == null) {
			return;
		}

		String requestEventName = request.getSuccessEventName();
		if (requestEventName == null)
            return;
		// Any event name other than the request's success name is treated as an error reply. So is
		// a success payload that throws JSONException while being processed.
		if (requestEventName.equals(eventName)) {
			try {
				capiRequest.onRawUnprocessResponseData(eventData);
			} catch (JSONException e) {
				e.printStackTrace();
				capiRequest.onError(eventName, eventData);
			}

		} else {
			capiRequest.onError(eventName, eventData);
		}
	}

	private void handleNewEvent(String eventName, JSONArray eventData) {
		Log.d(TAG, "SocketReceiver:handleNewEvent() eventName: " + eventName + " eventData: " + eventData);
		//The server sends custom events names as “custom:<event_name>” so we cut off the extra data
		if (eventName.contains(specialEventInitiators)) {
			eventName = eventName.split(":") != null ? eventName.split(":")[0] : eventName;
		}
		// When no processor is registered for the name, the event is dropped.
		EventProcessor eventListenerProcessor = socketManager.getEventListenerProcessor(eventName);
		if (eventListenerProcessor != null) {
			eventListenerProcessor.notifyIncomingEvent(eventData);
		}
	}

	private void handleNetworkChange(final ENetworkState state) {
		Log.d(TAG, "SocketReceiver:handleNetworkChange() state: " + state);
		socketManager.updateConnectionState(state);
	}

	private void notifyConnectionListeners(final ENetworkState networkState) {
		Log.d(TAG, "SocketReceiver:handleNetworkChange() networkState: " + networkState);
		Set<ICoreAPIActionListener<ENetworkState>> connectionListeners = socketManager.getConnectionListeners(networkState);
		if (connectionListeners == null) {
			return;
		}
		// With SocketManager the set is a CopyOnWriteArraySet, so a listener may add another
		// listener during this loop without breaking the iteration.
		for (ICoreAPIActionListener<ENetworkState> listener : connectionListeners) {
			listener.onSuccess(networkState);
		}
	}

	private void notifyNetworkListeners(final ENetworkState networkState, final Object[] args) {
		Log.d(TAG, "SocketReceiver:notifyNetworkListeners() networkState: " + networkState);
		INetworkListener networkListener = socketManager.getNetworkListener();
		if (networkListener != null) {
			networkListener.onNetworkStateChange(networkState, args);
		}
	}
}
