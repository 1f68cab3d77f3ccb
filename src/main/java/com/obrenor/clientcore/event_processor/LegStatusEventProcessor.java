/*
 * Parses leg status event bodies into LegStatusEvent objects and forwards them to the listener;
 * the event name comes from LegStatusEvent itself, so the processor and the event model share one
 * string.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.LegStatusEvent;

import org.json.JSONArray;

public class LegStatusEventProcessor extends EventProcessor<LegStatusEvent> {

    public LegStatusEventProcessor(@NonNull ICoreEventListener<LegStatusEvent> eventListener) {
        super(LegStatusEvent.getEventName(), eventListener);
    }

    @Override
    LegStatusEvent parseIncomingEvent(JSONArray eventData) {
        // Only the object at index 1 is read, and nothing is logged here.
        return IncomingEventsParser.parseLegStatusEvent(eventData.optJSONObject(1));
    }
}
