/*
 * Marks an RTC hangup; it adds no data of its own and passes every argument unchanged to RtcEvent,
 * so its type is RTC.
 */
package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RtcHangupEvent extends RtcEvent {

    public RtcHangupEvent(@NonNull Integer sequenceId, @Nullable String fromMemberId, @NonNull String conversationId, @NonNull String timestamp, @Nullable final EventEmbeddedInfo eventEmbeddedInfo) {
        super(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
    }


}
