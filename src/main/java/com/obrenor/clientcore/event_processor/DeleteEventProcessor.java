/*
 * Handles message-deletion events. MessageBaseEventProcessor builds the event name from the
 * message type and state, and each incoming payload body is turned into a MessageEvent tagged with
 * that same state and type.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class DeleteEventProcessor extends MessageBaseEventProcessor {

    private static final String TAG = DeleteEventProcessor.class.getName();

    public DeleteEventProcessor(@NonNull final ICoreEventListener<MessageEvent> eventListener,
                          @NonNull final EMessageState state,
                          @NonNull final EMessageType type) {
        super(eventListener, state, type);

        Log.d(TAG, "DeleteEventProcessor:DeleteEventProcessor() ");
    }

    @Override
    MessageEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "DeleteEventProcessor:parseIncomingEvent(" + getEventName() + ") with eventData: " + eventData);
        // The state and type fields come from the base class, so the parser labels the result with
        // the pair this processor was built for instead of reading them from the payload. A
        // missing body at index 1 reaches the parser as null.
        return IncomingEventsParser.parseDeleteEvent(eventData.optJSONObject(1), state, type);
    }
}
