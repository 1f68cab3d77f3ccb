/*
 * Request body carrying an SDP answer string. Gson writes it under the sdp key, and getAnswerSdp
 * reads it back.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RtcAnswerInfo extends RequestInfo implements Serializable {
    private static final String TAG = RtcAnswerInfo.class.getSimpleName();

    @SerializedName(value="sdp")
    private final String answerSdp;

    public RtcAnswerInfo(@NonNull final String answerSdp) {
        this.answerSdp = answerSdp;
    }

    public String getAnswerSdp() {
        return answerSdp;
    }
}
