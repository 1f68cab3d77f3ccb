/*
 * Handles earmuff media events for one EEarmuffState. That state's id is both the event name given
 * to the base class and the key converted to an EMediaActionState. Each payload body is parsed
 * into a MediaActionEvent marked with the EARMUFF action type and that converted state.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.EEarmuffState;
import com.obrenor.clientcore.model.enums.EMediaActionEventType;
import com.obrenor.clientcore.model.enums.EMediaActionState;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class MediaEarmuffEventProcessor extends EventProcessor<MediaActionEvent> {

    private static final String TAG = MediaEarmuffEventProcessor.class.getName();
    /**
     * Holds the converted media action state, not the EEarmuffState passed in, because that is
     * what the parser takes.
     */
    private final EMediaActionState state;

    public MediaEarmuffEventProcessor(@NonNull final EEarmuffState state,
                                      @NonNull final ICoreEventListener<MediaActionEvent> eventListener) {
        super(state.getId(), eventListener);
        // Converted once here, so every parse reuses the same value.
        this.state = EEarmuffState.toEMediaActionState(state.getId());
    }

    @Override
    MediaActionEvent parseIncomingEvent(JSONArray eventData) {
        Log.d(TAG, "MediaEarmuffEventProcessor:parseIncomingEvent() with eventData: " + eventData);
        // The action type is fixed to EARMUFF; only the body at index 1 comes from the payload.
        return IncomingEventsParser.parseMediaEarmuffEvent(eventData.optJSONObject(1), EMediaActionEventType.EARMUFF, state);
    }
}
