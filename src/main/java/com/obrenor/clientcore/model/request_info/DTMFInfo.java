/*
 * Request body for sending one DTMF digit from a member. Gson writes from, a type fixed to
 * audio:dtmf, and a body holding the digit plus a channel object with its own type and id. The
 * constructor builds the nested Channel first and then the Body that holds it.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class DTMFInfo extends RequestInfo {
    /**
     {
     "body": {
     "digit": "1",
     "channel": {
     "type": "app",
     "id": "95e6cad2-acc7-4fca-aef4-cd22592e737b"
     }
     },
     "from": "dd90da12-fdc6-4fb9-9b84-db5cf4810f40",
     "type": "audio:dtmf"
     }
     */

    @SerializedName("from")
    private final String memberId;

    @SerializedName("body")
    private final Body body;

    @SerializedName("type")
    private final String type = "audio:dtmf";

    /**
     * The type argument fills the channel's type, not the top-level type field, which always keeps
     * its constant value. rtcId becomes the channel id.
     */
    public DTMFInfo(@NonNull final String memberId, @NonNull final String digit,
                    String type,
                    String rtcId) {
        this.memberId = memberId;
        final DTMFInfo.Channel channel = new DTMFInfo.Channel(type, rtcId);
        this.body = new DTMFInfo.Body(digit, channel);
    }

    /**
     * Serialized under body as digit and the nested channel object.
     */
    class Body  {
        @SerializedName("digit")
        private String digit;

        @SerializedName("channel")
        private Channel channel;

        Body(String digit, Channel channel) {
            this.digit = digit;
            this.channel = channel;
        }
    }

    /**
     * Serialized under body.channel with keys type and id.
     */
    class Channel {
        @SerializedName("type")
        private String type;

        @SerializedName("id")
        private String rtcId;

        Channel(String type, String rtcId) {
            this.type = type;
            this.rtcId = rtcId;
        }
    }
}
