/*
 * Request body for an image message. Gson writes the sender as from, the message type as type, and
 * a body whose representations key holds the given ImageRepresentation.
 */
package com.obrenor.clientcore.model.request_info;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;

public class ImageMessageInfo extends RequestInfo {

    @SerializedName("from")
    private final String memberId;

    @SerializedName("type")
    private String messageType;

    @SerializedName("body")
    private Body body;

    public ImageMessageInfo(String memberId, String messageType, ImageRepresentation image) {
        this.memberId = memberId;
        this.messageType = messageType;
        this.body = new Body(image);
    }

    /**
     * Sets only the member id, leaving messageType and body null, so getMessageType and getBody
     * return null for these instances.
     */
    public ImageMessageInfo(String memberId ) {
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

    /**
     * Wraps the image so it nests one level down, at body.representations.
     */
    private class Body {

        @SerializedName("representations")
        private final ImageRepresentation imageMessage;

        Body(ImageRepresentation imageMessage) {
            this.imageMessage = imageMessage;
        }

        public ImageRepresentation getImageMessage() {
            return imageMessage;
        }
    }
}
