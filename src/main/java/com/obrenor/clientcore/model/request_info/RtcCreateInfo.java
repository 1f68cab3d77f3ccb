/*
 * Request body that creates an RTC leg. Gson writes the originating session id, the sender member
 * as from, and a body that is an Offer wrapping an Sdp. That Sdp is built from the given text
 * alone, without the explicit SDP type that PrewarmLegInfo supplies.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.Offer;
import com.obrenor.clientcore.model.Sdp;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

public class RtcCreateInfo extends RequestInfo implements Serializable {

    private static final String TAG = RtcCreateInfo.class.getName();

    /**
     {
     "originating_session": "0e3a8830-8510-4a95-99ea-b844d9803e69",
     "from": "298172cf-b6f4-e911-8141-b938fd38ffd0",
     "body": {
     "sdp": "..."
     }
     }
     */
    @SerializedName(value = "originating_session")
    private final String sessionId;

    @SerializedName(value = "from")
    private final String fromMemberId;

    @SerializedName(value = "body")
    private final Offer offerBody;

    public RtcCreateInfo(@NonNull final String sessionId, @NonNull final String memberId, @NonNull final String sdp) {
        // Logs the session, the member and the full SDP text at debug level before storing them.
        Log.d(TAG, "RtcCreateInfo:RtcCreateInfo() with sessionId: " + sessionId + " memberId: " + memberId + " sdp: " + sdp);
        this.sessionId = sessionId;
        this.fromMemberId = memberId;
        // The SDP is wrapped as body.sdp through Offer and Sdp rather than written as a plain
        // string like the answer in RtcAnswerInfo.
        this.offerBody = new Offer(new Sdp(sdp));
    }
}
