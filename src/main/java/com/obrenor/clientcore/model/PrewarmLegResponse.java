/*
 * Holds a server reply carrying an RTC id and an answer SDP, which Gson maps from the rtc_id and
 * sdp keys.
 */
package com.obrenor.clientcore.model;

import com.google.gson.annotations.SerializedName;

public class PrewarmLegResponse {

    @SerializedName("rtc_id")
    private final String rtcId;
    @SerializedName("sdp")
    private final String answerSdp;

    public PrewarmLegResponse(String rtcId, String answerSdp) {
        this.rtcId = rtcId;
        this.answerSdp = answerSdp;
    }

    public String getRtcId() {
        return rtcId;
    }

    public String getAnswerSdp() {
        return answerSdp;
    }
}
