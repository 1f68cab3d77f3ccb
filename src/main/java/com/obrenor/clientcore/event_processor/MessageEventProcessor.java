/*
 * Handles generic message events. The base class builds the name from type and state, and each
 * incoming body is parsed into a MessageEvent labelled with that state and type.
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

public class MessageEventProcessor extends MessageBaseEventProcessor {

    private static final String TAG = MessageEventProcessor.class.getName();

    public MessageEventProcessor(@NonNull final ICoreEventListener<MessageEvent> eventListener,
                         @NonNull final EMessageState state,
                          @NonNull final EMessageType type) {
        super(eventListener, state, type);
        Log.d(TAG, "MessageEventProcessor:MessageEventProcessor() ");
    }

    @Override
    MessageEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "MessageEventProcessor:parseIncomingEvent(" + getEventName() + ") with eventData: " + eventData);
        // Calls parseMessageEvent, while the text, image and delete processors call their own
        // parsers with the same arguments; picking the subclass picks the parser.
        return IncomingEventsParser.parseMessageEvent(eventData.optJSONObject(1), state, type);
    }
}
