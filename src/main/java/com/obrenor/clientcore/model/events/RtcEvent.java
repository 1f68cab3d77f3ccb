/*
 * Base class for RTC conversation events: it fixes the event type to EEventType.RTC and passes the
 * remaining common fields unchanged to Event.
 */
package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EEventType;

/**
 * This class represents an rtc conversation event
 */
public class RtcEvent extends Event {

    /**
     * Subclasses supply every common field except the type, which is always RTC.
     */
    public RtcEvent(@NonNull final Integer sequenceId,
                    @Nullable final String fromMemberId,
                    @NonNull final String conversationId,
                    @NonNull final String timestamp,
                    @Nullable final EventEmbeddedInfo eventEmbeddedInfo) {
        super(EEventType.RTC,sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
    }

}
