/*
 * Handles suspend media events for one ESuspendState, in the same way as the earmuff processor:
 * the state's id serves as the event name and is converted once into an EMediaActionState. Every
 * payload body becomes a MediaActionEvent of type SUSPEND carrying that converted state.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.EMediaActionEventType;
import com.obrenor.clientcore.model.enums.EMediaActionState;
import com.obrenor.clientcore.model.enums.ESuspendState;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class MediaSuspendEventProcessor extends EventProcessor<MediaActionEvent> {

    private static final String TAG = MediaSuspendEventProcessor.class.getName();
    /**
     * Stored as the converted media action state, because the parser takes that type.
     */
    private final EMediaActionState state;

    /**
     * Parameter order is listener then state, the reverse of MediaEarmuffEventProcessor's
     * constructor.
     */
    public MediaSuspendEventProcessor(@NonNull final ICoreEventListener<MediaActionEvent> eventListener, @NonNull final ESuspendState state) {
        super(state.getId(), eventListener);
        this.state = ESuspendState.toEMediaActionState(state.getId());
    }

    @Override
    MediaActionEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "MediaSuspendEventProcessor:parseIncomingEvent() with eventData: " + eventData);
        // The action type is fixed to SUSPEND; a missing body at index 1 reaches the parser as
        // null.
        return IncomingEventsParser.parseMediaSuspendEvent(
                eventData.optJSONObject(1),
                EMediaActionEventType.SUSPEND,
                state);
    }
}
