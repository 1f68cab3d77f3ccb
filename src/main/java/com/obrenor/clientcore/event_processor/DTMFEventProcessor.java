/*
 * Converts incoming "audio:dtmf" event payloads into DTMFEvent objects for the listener given at
 * construction.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.events.DTMFEvent;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class DTMFEventProcessor extends EventProcessor<DTMFEvent> {
    private static final String TAG = DTMFEventProcessor.class.getName();

    /**
     * Fixed name passed to the base class, so every instance handles the same event name.
     */
    private static final String EVENT_NAME = "audio:dtmf";
    public DTMFEventProcessor(@NonNull ICoreEventListener<DTMFEvent> eventListener) {
        super(EVENT_NAME, eventListener);
    }

    @Override
    DTMFEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "DTMFEventProcessor:parseIncomingEvent() with eventData: " + eventData);
        // Only the object at index 1 is parsed; optJSONObject returns null when that slot is
        // absent or not an object, and that null goes straight to the parser.
        return IncomingEventsParser.parseDTMFEvent(eventData.optJSONObject(1));
    }
}
