/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

/**
 * Completes a mute state change; success is false when the server refused it.
 */
public interface SendMuteCompletionHandler {
    void handle(boolean success, String uuid);
}
