package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.RtcEvent;

/**
 * This will listen to events from the WebRTC connection.
 *
 */
public interface IRTCEventListener {

    /**
     * Just like other listeners (eg. {@link IMessageEventListener}), this class will receive
     * WebRTC specific events.
     *
     * @param rtcEvent the RTC event object.
     */
    void onRTCEvent(@NonNull RtcEvent rtcEvent);

}
