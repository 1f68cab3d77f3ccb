/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

/**
 * Completes the termination of an rtc leg.
 */
public interface SendRtcTerminateHandler {
    void handle(String uuid);
}
