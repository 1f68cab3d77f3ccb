/*
 * Carries a text message request that Gson writes with the sender under "from", the message type
 * under "type", and the text nested one level down as a "text" value inside "body".
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class TextMessageInfo extends RequestInfo {

    @SerializedName("from")
    private final String memberId;

    @SerializedName("type")
    private String messageType;

    @SerializedName("body")
    private Body body;


    public TextMessageInfo(@NonNull final String memberId,@NonNull final String messageType,@NonNull final String message) {

        this.memberId = memberId;
        this.messageType = messageType;
        this.body = new Body(message);
    }
    /**
     * Only the member id is set here and clientReference is not stored, so messageType and body
     * stay null and toString shows them as null.
     */
    public TextMessageInfo(@NonNull final String clientReference,@NonNull final String memberId) {

        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessageType() {
        return messageType;
    }

    public Body getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "TextMessageInfo{" +
                "memberId='" + memberId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", body=" + body +
                '}';
    }

    /**
     * Wraps the text so that it is written as its own object under "body" rather than as a flat
     * string.
     */
    private class Body {
        @SerializedName("text")
        private final String textMessage;

        Body(String textMessage) {
            this.textMessage = textMessage;
        }

        public String getTextMessage() {
            return textMessage;
        }

        @Override
        public String toString() {
            return "body{" +
                    "textMessage='" + textMessage + '\'' +
                    '}';
        }
    }
}
