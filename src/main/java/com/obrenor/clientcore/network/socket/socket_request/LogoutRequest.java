/*
 * Logs the current session out over the socket. It supplies the logout request name, the reply
 * event name and a payload built by the base Request class. parse returns null because the Void
 * listener takes no value.
 */
package com.obrenor.clientcore.network.socket.socket_request;

import com.obrenor.clientcore.ICoreAPIActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the session on the server. The payload is only the tid; the reply body is ignored.
 */
public class LogoutRequest extends Request<ICoreAPIActionListener<Void>, Void> {

    private static final String LOGOUT_REQUEST = "session:logout";
    /**
     * Logout replies come under their own name, not the "session:success" used by login.
     */
    private static final String LOGOUT_SUCCESS = "session:logged-out";

    public LogoutRequest(ICoreAPIActionListener<Void> listener) {
        // The type only shows up in the base class's toString.
        super(TYPE.SESSION_LOGOUT, listener);
    }

    @Override
    public Void parse(JSONObject packet, JSONObject body) {
        // null is the only value a Void result can hold.
        return null;
    }

    @Override
    protected JSONObject makeJson() throws JSONException {
        // The base helper adds the tid the reply is matched by; nothing else is added.
        return newTaggedPayload();
    }

    @Override
    public String getRequestName() {
        return LOGOUT_REQUEST;
    }

    @Override
    public String getSuccessEventName() {
        return LOGOUT_SUCCESS;
    }
}
