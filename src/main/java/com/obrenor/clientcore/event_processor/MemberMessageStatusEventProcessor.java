/*
 * Parses member message status events into MemberMessageStatusEvent objects for the listener,
 * taking the event name from MemberMessageStatusEvent so the name lives in one place.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;

import org.json.JSONArray;

public class MemberMessageStatusEventProcessor extends EventProcessor<MemberMessageStatusEvent> {

    public MemberMessageStatusEventProcessor(@NonNull ICoreEventListener<MemberMessageStatusEvent> eventListener) {
        super(MemberMessageStatusEvent.getEventName(), eventListener);
    }

    @Override
    MemberMessageStatusEvent parseIncomingEvent(JSONArray eventData) {
        // Only the object at index 1 is read, with no logging; a missing body passes null to the
        // parser.
        return IncomingEventsParser.parseMemberMessageStatusEvent(eventData.optJSONObject(1));
    }
}
