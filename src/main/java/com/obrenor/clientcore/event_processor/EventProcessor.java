/*
 * Base for every event processor here: a subclass fixes an event name and implements
 * parseIncomingEvent, and notifyIncomingEvent runs the shared path of parsing the payload and then
 * delivering the result to the listener.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public abstract class EventProcessor<T> {

    private static final String TAG = EventProcessor.class.getName();

    private final String eventName;
    private final ICoreEventListener<T> eventListener;

    EventProcessor(@NonNull String eventName,
                   @NonNull ICoreEventListener<T> eventListener) {
        this.eventName = eventName;
        this.eventListener = eventListener;
    }

    /**
     * Subclasses read the payload array; the ones shown take the body object from index 1.
     */
    abstract T parseIncomingEvent(JSONArray eventData);

    @NonNull
    public String getEventName() {
        return eventName;
    }

    public void notifyIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "EventProcessor:notifyIncomingEvent() eventData: " + eventData);
        // Parsing runs first and its result, null included, goes to the listener unchecked; if
        // parsing throws, the listener is not called.
        T data = parseIncomingEvent(eventData);
        eventListener.onEvent(data);
    }
}
