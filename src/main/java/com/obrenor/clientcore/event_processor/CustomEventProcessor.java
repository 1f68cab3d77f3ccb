/*
 * Turns incoming events registered under the name "custom" into CustomEvent objects and hands them
 * to a listener through the shared parse-then-deliver flow of EventProcessor.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class CustomEventProcessor extends EventProcessor<CustomEvent> {

    private static final String TAG = CustomEventProcessor.class.getName();
    /**
     * Public constant that is also the name this processor passes to the base class.
     */
    public static final String customEventName = "custom";

    public CustomEventProcessor(@NonNull ICoreEventListener<CustomEvent> eventListener) {
        super(customEventName, eventListener);
    }

    @Override
    CustomEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "DTMFEventProcessor:parseIncomingEvent() with eventData: " + eventData);
        // Unlike most sibling processors, this one reads both slots of the array: the body object
        // at index 1 and the string at index 0, which falls back to null when index 0 is absent.
        return IncomingEventsParser.parseCustomEvent(eventData.optJSONObject(1), eventData.optString(0, null));
    }
}
