/*
 * Parses typing events for one ETypingState into TypingEvent objects. The event name comes from
 * TypingEvent.getTypeDescription(state), and the same state goes to the parser so each result is
 * labelled with it.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.ETypingState;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.TypingEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class TypingEventProcessor extends EventProcessor<TypingEvent> {

    private static final String TAG = TypingEventProcessor.class.getName();
    /**
     * Kept as the enum because the parser and the log line need it, not only the derived name.
     */
    private final ETypingState state;

    public TypingEventProcessor(@NonNull final ICoreEventListener<TypingEvent> eventListener,
                                @NonNull final ETypingState state) {
        super(TypingEvent.getTypeDescription(state), eventListener);
        this.state = state;
    }

    @Override
    TypingEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "TypingEventProcessor:parseIncomingEvent(" + TypingEvent.getTypeDescription(state) +  ") with eventData: " + eventData);
        // The log recomputes the description from state rather than calling getEventName; only the
        // body at index 1 is parsed, and it may be null.
        return IncomingEventsParser.parseTypingEvent(eventData.optJSONObject(1), state);
    }
}
