/*
 * Parses member events for one EMemberState into MemberEvent objects. The state's description is
 * the event name passed to the base class, and the same state goes to the parser so each result is
 * labelled with it.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class MemberEventProcessor extends EventProcessor<MemberEvent> {

    private static final String TAG = MemberEventProcessor.class.getName();
    /**
     * Kept as the enum beside the base event name because the parser and the log line need the
     * enum, not only its description string.
     */
    private final EMemberState state;


    public MemberEventProcessor(@NonNull final ICoreEventListener<MemberEvent> eventListener, @NonNull final EMemberState state) {
        super(state.getDescription(), eventListener);
        this.state = state;
        Log.d(TAG, "MemberEventProcessor:MemberEventProcessor() ");
    }

    @Override
    MemberEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "MemberEventProcessor:parseIncomingEvent(" +  state.getDescription() + ") with eventData: " + eventData);
        // The body at index 1 may be null if absent or not an object; the parser gets it as is.
        return IncomingEventsParser.parseMemberEvent(eventData.optJSONObject(1), state);
    }
}
