/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

import java.util.EnumSet;

import org.json.JSONObject;

/**
 * What the engine asks of its host: to carry offers, terminations and mute changes to the
 * server, and to hear about media status, DTMF and errors.
 */
public interface MRTCMediaCallback {
    void sendSdpOffer(String sdp, String conversationId, String memberId, String mediaId, String uuid,
                      String existingRtcId, String streamId, SendOfferCompilationHandler offerHandler);

    void sendTerminateRtc(String rtcId, String conversationId, String memberId, String mediaId, String uuid,
                          SendRtcTerminateHandler terminateHandler);

    void sendMuteState(String rtcId, String conversationId, String memberId, String mediaId, boolean isMute,
                       EnumSet<EMRTCMediaType> mediaTypes, String uuid, SendMuteCompletionHandler sendMuteCompletionHandler);

    void onMuteStateChanged(String rtcId, String conversationId, String memberId, String mediaId, boolean isMute,
                            EnumSet<EMRTCMediaType> mediaTypes, String uuid);

    void mediaStatusUpdate(int status, String rtcId, String conversationId, String memberId, String mediaId);

    void onSendDTMFCallback(String mediaId, String digit, String uuid);

    void onError(String type, String uuid, String errorDescription, JSONObject data);
}
