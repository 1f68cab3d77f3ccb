/*
 * Turns incoming image-message event payloads into MessageEvent objects. The constructor passes
 * the listener, state and type up to MessageBaseEventProcessor, which derives the event name from
 * type and state; parsing then reads the body at index 1 and hands it to the image-message parser
 * with that same state and type.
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

public class ImageMessageEventProcessor extends MessageBaseEventProcessor {

    private static final String TAG = ImageMessageEventProcessor.class.getName();

    public ImageMessageEventProcessor(@NonNull final ICoreEventListener<MessageEvent> eventListener,
                                @NonNull final EMessageState state,
                                @NonNull final EMessageType type) {
        super(eventListener, state, type);

        Log.d(TAG, "ImageMessageEventProcessor:ImageMessageEventProcessor() ");
    }

    @Override
    MessageEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "ImageMessageEventProcessor:parseIncomingEvent(" + getEventName() + ") with eventData: " + eventData);
        // optJSONObject(1) yields null for a missing or non-object body, and the parser receives
        // that null.
        return IncomingEventsParser.parseImageMessageEvent(eventData.optJSONObject(1), state, type);
    }
}
