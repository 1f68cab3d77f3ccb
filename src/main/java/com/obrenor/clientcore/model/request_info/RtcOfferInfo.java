/*
 * Holds an SDP offer as a request body that Gson writes under the keys "sdp" and "label"; it can
 * also go through Java serialization.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;

public class RtcOfferInfo extends RequestInfo implements Serializable {

    private static final String TAG = RtcOfferInfo.class.getName();

    @SerializedName("sdp")
    private final String offerSdp;

    @SerializedName("label")
    private final String label = "";

    public RtcOfferInfo(@NonNull final String offerSdp) {
        // The full SDP text goes to the debug log each time one is built.
        Log.d(TAG, "RtcOfferInfo:RtcOfferInfo() with offerSdp: " + offerSdp);

        this.offerSdp = offerSdp;
    }

}
