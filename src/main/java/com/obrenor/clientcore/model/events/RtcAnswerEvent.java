/*
 * Holds an RTC answer sent by a conversation member: the SDP answer text plus RTC and session
 * identifiers, on top of the common RTC event data. The sequence id is always -1, and the
 * constructor logs every argument at debug level.
 */
package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.utils.logger.Log;

public class RtcAnswerEvent extends RtcEvent {
    private static final String TAG = RtcAnswerEvent.class.getSimpleName();

    @NonNull
    private final String sdpAnswer;

    @NonNull
    private final String rtcId;

    @NonNull
    private final String sessionId;


    public RtcAnswerEvent(@NonNull final String fromMemberId,
                          @NonNull final String conversationId,
                          @NonNull final String timestamp,
                          @Nullable final String answer,
                          @Nullable final String rtcId,
                          @Nullable final String sessionId,
                          @Nullable final EventEmbeddedInfo eventEmbeddedInfo) {
        // The sequence id is fixed at -1 for every answer event, because the constructor takes no
        // sequence id from the caller.
        super(-1, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        Log.d(TAG, "RtcAnswerEvent:RtcAnswerEvent with fromMemberId: " + fromMemberId + "conversationId: " + conversationId +
                " timestamp: " + timestamp + " answer: " + answer + " rtcId: " + rtcId + " sessionId: " + sessionId);
        // The three values are stored without null checks, so each getter returns null when the
        // caller passed null.
        this.sdpAnswer = answer;
        this.rtcId = rtcId;
        this.sessionId = sessionId;
    }

    public String getSdpAnswer() {
        return sdpAnswer;
    }

    @NonNull
    public String getRtcId() {
        return rtcId;
    }

    public String getSessionId() {
        return sessionId;
    }


     /**
      * Only the answer-specific fields are printed here, not the inherited member, conversation or
      * timestamp data.
      */
     @Override
    public String toString() {
        return "RtcAnswerEvent{" +
                "sdpAnswer='" + sdpAnswer + '\'' +
                ", rtcId='" + rtcId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }

}
