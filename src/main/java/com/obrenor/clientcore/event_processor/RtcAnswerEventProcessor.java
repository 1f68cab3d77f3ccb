/*
 * Handles incoming events named "rtc:answer" by handing them to the shared EventProcessor base
 * with a listener. It overrides one hook, parseIncomingEvent, which takes the event's JSON array
 * and turns its second element into an RtcAnswerEvent through IncomingEventsParser.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.RtcAnswerEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtcAnswerEventProcessor extends EventProcessor<RtcAnswerEvent> {
    /**
     * Event name passed to the base class along with the listener.
     */
    private static final String eventName = "rtc:answer";
    private static final String TAG = RtcAnswerEventProcessor.class.getName();

    public RtcAnswerEventProcessor(@NonNull ICoreEventListener<RtcAnswerEvent> eventListener) {
        super(eventName, eventListener);
        Log.d(TAG, "RtcAnswerEventProcessor:RtcAnswerEventProcessor() ");

    }

    /**
     * Parses the incoming event
     *
     * @param eventData incoming event data of type JSON array
     * @return the RtcAnswerEvent parsed from the event body
     */
    @Override
    RtcAnswerEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "RtcAnswerEventProcessor:parseIncomingEvent() with eventData: " + eventData);

        // The body is the element at index 1. optJSONObject returns null rather than throwing when
        // that element is missing or is not an object.
        JSONObject eventBody = eventData.optJSONObject(1);
        return IncomingEventsParser.parseRtcAnswerEvent(eventBody);
    }

}
