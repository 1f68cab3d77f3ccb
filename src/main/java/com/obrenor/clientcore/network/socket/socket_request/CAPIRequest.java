/*
 * Wraps a Request and turns raw socket replies into listener calls. A success payload is parsed by
 * the Request and handed to the subclass hook, while an error event goes straight to the Request's
 * listener as a conversation API error.
 */
package com.obrenor.clientcore.network.socket.socket_request;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CAPIRequest<T> {
    private final Request<ICoreAPIActionListener<T>, T> request;

    CAPIRequest(Request<ICoreAPIActionListener<T>, T> request) {
        this.request = request;
    }

    abstract void onParsedResponseData(T object);

    public final void onRawUnprocessResponseData(JSONObject data) throws JSONException {
        // A missing or non-object body is replaced by an empty object, so parse never receives a
        // null body.
        JSONObject body = data.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        T parserResponse = request.parse(data, body);
        onParsedResponseData(parserResponse);
    }

    public void onError(String name, JSONObject data) {

        ICoreAPIActionListener<T> actionListener = request.getListener();

        if(actionListener == null){
            return;
        }

        // With null as the fallback, the IDs stay null when rid or cid is absent.
        String transID = data.optString("rid", null);
        String conversationID = data.optString("cid", null);

        actionListener.onError(CoreConversationApiError.eventError(name, data.toString(), transID, conversationID));
    }

    public Request<ICoreAPIActionListener<T>, T> getRequest() {
        return request;
    }
}
