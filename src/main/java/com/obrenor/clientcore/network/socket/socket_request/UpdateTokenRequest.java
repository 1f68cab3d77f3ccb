/*
 * Sends a new auth token for the session and waits only for an acknowledgement, so the response
 * type is Void and parsing yields nothing.
 */
package com.obrenor.clientcore.network.socket.socket_request;

import com.obrenor.clientcore.ICoreAPIActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTokenRequest extends Request<ICoreAPIActionListener<Void>, Void>{

    private static final String UPDATE_TOKEN_REQUEST = "session:update-token";
    /**
     * The success event is the request name plus a suffix, giving session:update-token:success.
     */
    private static final String UPDATE_TOKEN_SUCCESS = UPDATE_TOKEN_REQUEST + ":success";

    private final String authToken;

    public UpdateTokenRequest(String authToken, ICoreAPIActionListener<Void> listener) {
        super(TYPE.SESSION_UPDATE_TOKEN, listener);
        this.authToken = authToken;
    }

    @Override
    public Void parse(JSONObject packet, JSONObject body) throws JSONException{
        // Nothing is read from the reply, so the listener's success call receives null.
        return null;
    }

    @Override
    protected JSONObject makeJson() throws JSONException {
        // The token is nested under body, which is added to the payload created by
        // newTaggedPayload.
        JSONObject bodyObj = new JSONObject()
                .put("token", authToken);
        return  newTaggedPayload()
                .put("body", bodyObj);
    }

    @Override
    public String getRequestName() {
        return UPDATE_TOKEN_REQUEST;
    }

    @Override
    public String getSuccessEventName() {
        return UPDATE_TOKEN_SUCCESS;
    }
}
