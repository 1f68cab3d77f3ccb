/*
 * Request body for an event that points at an earlier event. Gson writes the caller's type, the
 * sender member as from, and a body whose event_id holds the referenced event's id.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

public class ReferenceEventInfo extends RequestInfo {

    /*
        {
          "type" : "custom:CLICK",
          "from" : "vonage-test",
          "body" : {
            "event_id" : "324564768658965866"
          }
        }
     */

    @SerializedName("from")
    private final String fromMemberId;

    @SerializedName("type")
    private final String type;

    @SerializedName("body")
    private final Body body;

    /**
     * Argument order is type, memberId, refEvent, which differs from the field order. All three
     * are logged at debug level and stored as given.
     */
    public ReferenceEventInfo(@NonNull final String type, @NonNull final String memberId, @NonNull final String refEvent) {
        Log.d("ReferenceEventInfo", "ReferenceEventInfo::ReferenceEventInfo() type:" + type + "memberId:" + memberId + " refEvent:" + refEvent);
        this.type = type;
        this.fromMemberId = memberId;
        this.body = new Body(refEvent);
    }

    /**
     * Nests the referenced id one level down, at body.event_id.
     */
    private class Body {

        @SerializedName("event_id")
        private final String refEvent;

        Body(@NonNull final String refEvent ) {
            this.refEvent  = refEvent;
        }
    }
}
