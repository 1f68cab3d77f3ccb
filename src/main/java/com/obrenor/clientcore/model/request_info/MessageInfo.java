/*
 * Request body for sending a message. from is the member id, type is the given message type, and
 * body is the message's content map. Before it becomes the body, that map gains a message_type
 * entry holding the message's own type in lower case.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.client.NexmoMessage;

import java.util.HashMap;

public class MessageInfo extends RequestInfo {

    @SerializedName("from")
    private final String memberId;

    @SerializedName("type")
    private final String messageType;

    @SerializedName("body")
    private final HashMap<String, Object> body;

    public MessageInfo(@NonNull final String memberId, @NonNull final String messageType, @NonNull final NexmoMessage message) {
        this.memberId = memberId;
        this.messageType = messageType;

        // The put below writes into whatever map getContent returns, and that same map becomes the
        // body.
        HashMap<String, Object> content = message.getContent();

        // For example, a message type whose toString is TEXT gives message_type text. An existing
        // message_type key is overwritten.
        content.put("message_type", message.getMessageType().toString().toLowerCase());
        this.body = content;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessageType() {
        return messageType;
    }

    public HashMap<String, Object> getBody() {
        return body;
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageInfo{" +
                "memberId='" + memberId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", body=" + body +
                '}';
    }
}
