package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a re-offer: the leg's rtc_id and the answer SDP under the key sdp.
 */
public class SyncLegResponse {
    // Filled by Gson only.
    @SerializedName("rtc_id")
    private String rtcId;
    @SerializedName("sdp")
    private String sdp;

    public String getRtcId() {
        return rtcId;
    }

    public String getSdp() {
        return sdp;
    }

    @NonNull
    @Override
    public String toString() {
        return "SyncLegResponse{rtcId='" + rtcId + '\'' + ", sdp='" + sdp + '\'' + '}';
    }
}
