/*
 * Request body for sending a custom event. Gson writes the sender member id as from, the caller's
 * event type as type, and the caller's map as body. The map is stored by reference rather than
 * copied, so changes the caller makes after construction show up in what gets serialized.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CustomEventInfo extends RequestInfo {

    @SerializedName("from")
    private final String memberId;

    @SerializedName("type")
    private final String customType;

    @SerializedName("body")
    private final HashMap<String, Object> body;

    /**
     * All three arguments are marked non-null. customType is sent as the event type exactly as
     * given.
     */
    public CustomEventInfo(@NonNull final String memberId, @NonNull final String customType, @NonNull final HashMap<String, Object> customData) {
        this.memberId = memberId;
        this.customType = customType;
        this.body = customData;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCustomType() {
        return customType;
    }

    /**
     * Returns the same map instance the request holds, so edits made through it change the
     * serialized body.
     */
    public HashMap<String, Object> getBody() {
        return body;
    }

    @NonNull
    @Override
    public String toString() {
        return "TextMessageInfo{" +
                "memberId='" + memberId + '\'' +
                ", customType='" + customType + '\'' +
                ", body=" + body +
                '}';
    }

    /**
     * Wraps a raw map and prints it under a body label in toString.
     */
    private class Body {
        private final HashMap<String, Object> customData;

        Body(HashMap customData) {
            this.customData = customData;
        }

        public HashMap getCustomData() {
            return customData;
        }

        @NonNull
        @Override
        public String toString() {
            return "body{" +
                    "customData='" + customData + '\'' +
                    '}';
        }
    }
}
