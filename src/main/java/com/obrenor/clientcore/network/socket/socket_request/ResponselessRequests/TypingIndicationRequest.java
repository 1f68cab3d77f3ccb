/*
 * Builds a typing indicator message that expects no reply. The event name is chosen from the
 * typing state, and the payload carries the conversation and member IDs under a fresh transaction
 * id.
 */
package com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.ETypingState;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TypingIndicationRequest extends GeneralRequest {

    private static final String TEXT_TYPE_ON = "text:typing:on";
    private static final String TEXT_TYPE_OFF = "text:typing:off";

    private final String conversationId;
    private final String memberId;
    private final ETypingState typingState;

    public TypingIndicationRequest(@NonNull String conversationId, @NonNull String memberId, @NonNull ETypingState typingState) {
        this.conversationId = conversationId;
        this.memberId = memberId;
        this.typingState = typingState;
    }

    @Override
    JSONObject makeJson() throws JSONException {
        // A new random UUID is drawn on each call, so two toJson calls on the same instance give
        // different tid values.
        return new JSONObject()
                .put("tid", UUID.randomUUID().toString())
                .put("cid", conversationId)
                .put("from", memberId);
    }

    @Override
    @NonNull
    public String getRequestName() {
        // ON maps to the typing-on event and OFF to the typing-off event; any other state falls
        // through past the switch.
        switch (typingState) {
            case ON:
                return TEXT_TYPE_ON;
            case OFF:
                return TEXT_TYPE_OFF;
        }
        return "";
    }
}
