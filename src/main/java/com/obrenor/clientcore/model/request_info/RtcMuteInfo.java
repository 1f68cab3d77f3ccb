/*
 * Request body that turns mute on or off for a member's RTC leg. The single member id is written
 * as both to and from, and the type is the suspend state's id. The body holds the leg id under
 * rtc_id.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.ESuspendState;
import com.obrenor.utils.logger.Log;

public class RtcMuteInfo extends RequestInfo {

    private static final String TAG = RtcMuteInfo.class.getName();
    /*
            {
          "body" : {
            "rtc_id" : "a615f833-8ff6-4a55-8dfe-9c82d28e94ce"
          },
          "from" : "vonage-api-test",
          "to" : "vonage-api-test",
          "type" : "audio:mute:on",
        }
     */
    @SerializedName("to")
    private final String toMemberId;

    @SerializedName("from")
    private final String fromMemberId;

    @SerializedName("type")
    private final String type;

    @SerializedName("body")
    private final Body body;

    public RtcMuteInfo(@NonNull final String memberId, @NonNull final String rtcId, @NonNull final ESuspendState muteState) {
        Log.d(TAG, "RctMuteInfo:RtcMuteInfo() memberId: " + memberId + " rtcId: " + rtcId + " muteState: " + muteState );
        // One argument fills both the to and from keys, so a member can only target its own leg
        // through this class.
        this.toMemberId = memberId;
        this.fromMemberId = memberId;
        this.body = new Body(rtcId);

        // The mute state's id is sent verbatim as type, so the choice of event comes only from the
        // ESuspendState value.
        this.type = muteState.getId();
    }

    /**
     * Nests the leg id one level down, at body.rtc_id.
     */
    private class Body {
        @SerializedName("rtc_id")
        private final String rtcId;

        Body(@NonNull final String rtcId) {
            this.rtcId = rtcId;
        }
    }

}
