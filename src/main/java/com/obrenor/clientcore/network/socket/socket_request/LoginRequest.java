package com.obrenor.clientcore.network.socket.socket_request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.utils.DeviceProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a session on the connected socket with the auth token and this device's details. The
 * success reply names the session and the user the token belongs to.
 */
public class LoginRequest extends Request<ICoreAPIActionListener<LoginRequest.LoginInfoBundle>, LoginRequest.LoginInfoBundle> {

    private static final String LOGIN_REQUEST = "session:login";
    private static final String LOGIN_SUCCESS = "session:success";
    private static final String SDK_VERSION = "4.1.3";
    private static final String OS_FAMILY = "android";

    private final String authToken;
    private final Context context;

    public LoginRequest(@NonNull final String authToken, @NonNull final Context context,
                        ICoreAPIActionListener<LoginInfoBundle> listener) {
        super(TYPE.SESSION_LOGIN, listener);
        this.authToken = authToken;
        this.context = context;
    }

    @Override
    protected JSONObject makeJson() throws JSONException {
        JSONObject bodyObj = new JSONObject()
                .put("token", authToken)
                .put("device_id", DeviceProperties.getDeviceId(context))
                .put("device_type", DeviceProperties.getDeviceType())
                .put("SDK_version", SDK_VERSION)
                .put("OS_family", OS_FAMILY)
                .put("OS_revision", DeviceProperties.getApiLevel());
        return newTaggedPayload()
                .put("body", bodyObj);
    }

    /**
     * body.id is the session id; body.user_id and body.name name the user. A missing id or
     * user_id throws, and the reply is then reported as an error.
     */
    @Override
    public LoginInfoBundle parse(JSONObject packet, JSONObject body) throws JSONException {
        User user = new User(body.getString("user_id"), body.optString("name", null), null, null);
        return new LoginInfoBundle(user, body.getString("id"));
    }

    @Override
    public String getRequestName() {
        return LOGIN_REQUEST;
    }

    @Override
    public String getSuccessEventName() {
        return LOGIN_SUCCESS;
    }

    public static class LoginInfoBundle {
        private final User user;
        private final String sessionId;

        LoginInfoBundle(@NonNull final User user, @NonNull final String sessionId) {
            this.user = user;
            this.sessionId = sessionId;
        }

        public User getUser() {
            return user;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
