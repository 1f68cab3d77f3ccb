package com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GeneralRequest {

    abstract JSONObject makeJson() throws JSONException;


    /**
     * Returns null if building the JSON fails, so callers must handle a null result.
     */
    public JSONObject toJson() {
        try {
            return makeJson();
        } catch (JSONException shouldNeverHappen) {
            shouldNeverHappen.printStackTrace();
        }
        return null;
    }

    /**
     * The returned name of the request
     */
    @NonNull
    public abstract String getRequestName();

    /**
     * Outcome of sending a request.
     */
    public enum eRequestState {
        /**
         * The request was successful
         */
        SUCCESS,
        /**
         * The request was not successful, the request parser wasn't satisfied because args was
         * missing or with the wrong type
         */
        ILLEGAL_ARGS,
        /**
         * The request was not successful, there is no internet-connection at the moment
         */
        CONNECTION_ERROR,
        /**
         * The request was not successful
         */
        GENERAL_ERROR,
    }
}
