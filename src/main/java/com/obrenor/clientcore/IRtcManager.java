/*
 * Contract for the component that drives WebRTC media for the core layer. init takes the network
 * link and Android context along with logging and ICE settings, while initMedia takes only the
 * logging and ICE settings. Media is then enabled per MediaInfo with audio and video stream types,
 * answered with an SDP, suspended or resumed per media type, used to send DTMF, and disabled by
 * media id.
 */
package com.obrenor.clientcore;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.obrenor.clientcore.media.IRtcNetwork;
import com.obrenor.clientcore.media.enums.ERtcStreamType;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.clientcore.model.events.InternalMediaStatusEvent;
import com.obrenor.minirtcsdk.MRTCMediaCallback;
import com.obrenor.minirtcsdk.MediaInfo;
import com.obrenor.utils.logger.ILogger;

import java.util.EnumSet;

/**
 * Extending MRTCMediaCallback means every implementation must also handle the media callbacks that
 * interface declares.
 */
public interface IRtcManager extends MRTCMediaCallback {
    public void init(IRtcNetwork network, Context context, @NonNull final ILogger.eLogLevel logLevel, final long logKey, final String[] iceServers, final boolean useFirstIceCandidate, final boolean autoReoffer);

    public void initMedia(@NonNull final ILogger.eLogLevel logLevel, final long logKey, final String[] iceServers, final boolean useFirstIceCandidate, final boolean autoReoffer);

    public void enableMedia(MediaInfo mediaInfo, ERtcStreamType audioStreamType, ERtcStreamType videoStreamType);

    /**
     * This overload also takes an existing rtc id alongside the stream types.
     */
    public void enableMedia(MediaInfo mediaInfo, ERtcStreamType audioStreamType, ERtcStreamType videoStreamType, String existingRtcId);

    public void updateMediaInfo(@NonNull String mediaId, @NonNull MediaInfo sourceMediaInfo);

    public void disableMedia(String mediaId);

    public void answer(String mediaId, String sdp, String rtcId);

    /**
     * This overload adds a stream id to the answer.
     */
    public void answer(String mediaId, String sdp, String rtcId, String streamId);

    /**
     * Returns a boolean outcome; the media types to suspend come as a non-null EnumSet, so one
     * call can cover several types.
     */
    public boolean suspendMedia(String mediaId, @NonNull final EnumSet<EMediaType> mediaTypes);

    public boolean resumeMedia(String mediaId, @NonNull final EnumSet<EMediaType> mediaTypes);

    /**
     * Tone duration is annotated to 40..6000 and the gap to at least 50, with the same units as
     * the implementation uses.
     */
    public void sendDTMFDigits(@NonNull final MediaInfo mediaInfo, @NonNull String digits, @IntRange(from = 40, to = 6000) int tone_duration, @IntRange(from = 50) int tone_gap);

    /**
     * Takes one listener for internal media status events; the unregister method has no parameter.
     */
    public void registerToInteralMediaStatusEvents(ICoreEventListener<InternalMediaStatusEvent> iCoreEventListener);

    public void unregisterToInteralMediaStatusEvents();

    public void reconnectMedia(@NonNull final String mediaId);

}
