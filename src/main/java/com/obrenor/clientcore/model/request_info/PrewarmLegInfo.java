/*
 * Request body that sends an SDP for an originating session. Gson writes the session id, plus a
 * body that is an Offer wrapping an Sdp built from the given SDP text and type.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.media.enums.ESdpType;
import com.obrenor.clientcore.model.Offer;
import com.obrenor.clientcore.model.Sdp;

public class PrewarmLegInfo {

    /**
         {
         originating_session: "0e3a8830-8510-4a95-99ea-b844d9803e69"
         body: {
         sdp: "..."
         }
         }
     */
    @SerializedName(value = "originating_session")
    private final String session;

    @SerializedName(value = "body")
    private final Offer bodyOffer;

    /**
     * All three arguments are required. The SDP text and type are passed to Sdp without any
     * checks.
     */
    public PrewarmLegInfo(@NonNull final String session, @NonNull final String sdp, @NonNull final ESdpType sdpType) {

        this.session = session;
        this.bodyOffer = new Offer(new Sdp(sdp, sdpType));
    }


}
