/*
 * Handles text-message events. The base class builds the event name from type and state, and each
 * incoming body at index 1 is turned into a MessageEvent by the text-message parser, labelled with
 * the state and type given at construction.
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

public class TextMessageEventProcessor extends MessageBaseEventProcessor {

    private static final String TAG = MemberEventProcessor.class.getName();

    public TextMessageEventProcessor(@NonNull final ICoreEventListener<MessageEvent> eventListener,
                               @NonNull final EMessageState state,
                               @NonNull final EMessageType type) {
        super(eventListener, state, type);

        Log.d(TAG, "TextMessageEventProcessor:TextMessageEventProcessor() ");
    }

    @Override
    MessageEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "TextMessageEventProcessor:parseIncomingEvent(" + getEventName() + ") with eventData: " + eventData);
        // The state and type come from the base class fields, so every event this instance parses
        // carries the same pair, whatever the payload holds.
        return IncomingEventsParser.parseTextMessageEvent(eventData.optJSONObject(1), state, type);
    }
}
