/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

/**
 * Direction of a media stream, as seen from this device.
 */
public enum EMRTCStreamType {
    STREAM_TYPE_NONE,
    STREAM_TYPE_SEND,
    STREAM_TYPE_RECEIVE,
    STREAM_TYPE_SEND_RECEIVE
}
