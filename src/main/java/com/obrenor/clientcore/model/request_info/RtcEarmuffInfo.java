/*
 * Request body that turns earmuff on or off for a member's RTC leg. The same member id goes into
 * both to and from, and the type comes from the earmuff state's id. The body carries the leg id
 * under rtc_id.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.EEarmuffState;
import com.obrenor.utils.logger.Log;

public class RtcEarmuffInfo extends RequestInfo {
    private static final String TAG = RtcEarmuffInfo.class.getName();
    /*
            {
          "body" : {
            "rtc_id" : "a615f833-8ff6-4a55-8dfe-9c82d28e94ce"
          },
          "from" : "vonage-api-test",
          "to" : "vonage-api-test",
          "type" : "audio:earmuffOn"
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

    public RtcEarmuffInfo(@NonNull final String memberId, @NonNull final String rtcId, @NonNull final EEarmuffState earmuffState) {
        Log.d(TAG, "RctEarmuffInfo:RtcEarmuffInfo() memberId: " + memberId + " rtcId: " + rtcId + " earmuffState: " + earmuffState );
        // The sender and the target are always the same member, because one argument fills both
        // keys.
        this.toMemberId = memberId;
        this.fromMemberId = memberId;
        this.body = new Body(rtcId);

        // The state's id becomes the event type, so which event is sent depends only on the enum
        // value passed in.
        this.type = earmuffState.getId();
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
