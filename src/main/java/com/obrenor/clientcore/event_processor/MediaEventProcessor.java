/*
 * Parses incoming "member:media" event bodies into MediaEvent objects for its listener.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.MediaEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class MediaEventProcessor extends EventProcessor<MediaEvent> {


    /**
     * Single fixed event name; unlike the earmuff and suspend processors, no state is kept, so one
     * instance covers every payload under this name.
     */
    private static final String eventName = "member:media";
    private static final String TAG = MediaEventProcessor.class.getName();

    public MediaEventProcessor(@NonNull final ICoreEventListener<MediaEvent> eventListener) {
        super(eventName, eventListener);
        Log.d(TAG, "MediaEventProcessor:MediaEventProcessor() ");
    }

    @Override
    MediaEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "MediaEventProcessor:parseIncomingEvent() with eventData: " + eventData);
        // Reads only the object at index 1; an absent or non-object slot passes null to the
        // parser.
        return IncomingEventsParser.parseMediaEvent(eventData.optJSONObject(1));
    }
}
