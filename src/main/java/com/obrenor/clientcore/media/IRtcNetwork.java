/*
 * Declares the network calls that set up, renegotiate, mute and end RTC legs, each reporting its
 * result to an ICoreAPIActionListener typed to the payload. MRtcManager chooses createPrewarmLeg,
 * createReoffer or rtcCreate for each offer, depending on whether a prewarm leg exists and whether
 * an rtc id is already known.
 */
package com.obrenor.clientcore.media;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.media.enums.ESdpType;
import com.obrenor.clientcore.model.PrewarmLegResponse;
import com.obrenor.clientcore.model.enums.ESuspendState;
import com.obrenor.clientcore.model.events.Rtc;
import com.obrenor.clientcore.model.request_info.SyncLegResponse;

public interface IRtcNetwork {
    /**
     * Used for a first offer when there is no prewarm leg; the id of the returned Rtc becomes the
     * leg's rtc id.
     */
    void rtcCreate(@NonNull final Context context, @NonNull final String sdp, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Rtc> listener);

    void rtcTerminate(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final String rtcId, @NonNull final ICoreAPIActionListener<Void> listener);

    void rtcOffer(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String rtcId, @NonNull final String offer, @NonNull final ICoreAPIActionListener<Void> listener);

    void rtcAnswer(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String rtcId, @NonNull final String answer, @NonNull final ICoreAPIActionListener<Void> listener);

    /**
     * Note the argument order: rtcId comes before memberId, unlike rtcTerminate. MRtcManager
     * passes ON to mute and OFF to unmute.
     */
    void rtcMute(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String rtcId, @NonNull final String memberId, @NonNull final ESuspendState suspendState, @NonNull final ICoreAPIActionListener<Void> listener);

    /**
     * Takes no conversation or member id; the response supplies both the new rtc id and the answer
     * SDP.
     */
    void createPrewarmLeg(@NonNull final Context context, @NonNull final String sdp,
                          @NonNull final ESdpType sdpType, @NonNull final ICoreAPIActionListener<PrewarmLegResponse> listener);

    void createReoffer(@NonNull final Context context, @NonNull final String sdp, @NonNull final String conversationId,
                       @NonNull final String memberId, @NonNull final String rtcId, @NonNull final ICoreAPIActionListener<SyncLegResponse> listener);
}
