/*
 * Parses SIP events for one ESipState into SipEvent objects. The event name is "sip:" followed by
 * the state's description, and the state is also passed to the parser so each result is labelled
 * with it.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.ESipState;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.SipEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class SipEventProcessor extends EventProcessor<SipEvent> {

    private static final String TAG = SipEventProcessor.class.getName();
    private final ESipState state;
    private static final String EventInitialName = "sip:";

    public SipEventProcessor(@NonNull final ESipState state, @NonNull final ICoreEventListener<SipEvent> eventListener) {
        // Example: a state whose description is abc gives the event name "sip:abc".
        super(EventInitialName + state.getDescription(), eventListener);
        this.state = state;
        Log.d(TAG, "SipEventProcessor:SipEventProcessor() ");
    }

    @Override
    SipEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "SipEventProcessor:parseIncomingEvent(" + state.getDescription() + ") with eventData: " + eventData);
        // A missing or non-object body at index 1 reaches the parser as null.
        return IncomingEventsParser.parseSipEvent(eventData.optJSONObject(1), state);
    }
}
