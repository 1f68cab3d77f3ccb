package com.obrenor.clientcore.network.socket.socket_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.utils.logger.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A socket request that expects a reply. Each request gets its own tid at construction; the
 * server answers with the same value as "rid", under the success event name or an error name.
 */
public abstract class Request<L extends ICoreAPIActionListener<T>, T> {
    private static final String TAG = Request.class.getName();

    public enum TYPE {
        SESSION_LOGIN,
        SESSION_LOGOUT,
        SESSION_UPDATE_TOKEN
    }

    private final TYPE type;
    private final L listener;
    private final String tid;

    protected Request(@NonNull final TYPE type, final L listener) {
        this.type = type;
        this.listener = listener;
        this.tid = UUID.randomUUID().toString();
    }

    public String getTid() {
        return tid;
    }

    public L getListener() {
        return listener;
    }

    @NonNull
    public abstract String getRequestName();

    @NonNull
    public abstract String getSuccessEventName();

    protected abstract JSONObject makeJson() throws JSONException;

    /**
     * Builds the result for the listener from the success reply and its body ({} when the reply
     * has none).
     */
    public abstract T parse(JSONObject packet, JSONObject body) throws JSONException;

    /**
     * Returns null if building the JSON fails.
     */
    public JSONObject toJson() {
        try {
            return makeJson();
        } catch (JSONException e) {
            Log.c(TAG, "Request:toJson() failed for " + getRequestName(), e);
        }
        return null;
    }

    /**
     * A new payload object that already carries this request's tid.
     */
    protected JSONObject newTaggedPayload() throws JSONException {
        return new JSONObject().put("tid", tid);
    }

    @Override
    public String toString() {
        return "Request{type=" + type + ", tid='" + tid + "'}";
    }
}
