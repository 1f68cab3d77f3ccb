/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

/**
 * Completes an SDP offer with the rtc id the server gave the leg.
 */
public interface SendOfferCompilationHandler {
    void handle(String rtcId, String uuid);
}
