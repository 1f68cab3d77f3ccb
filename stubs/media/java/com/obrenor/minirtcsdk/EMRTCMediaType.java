/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

public enum EMRTCMediaType {
    AUDIO,
    VIDEO
}
