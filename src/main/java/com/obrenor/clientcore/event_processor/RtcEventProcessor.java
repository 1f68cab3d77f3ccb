/*
 * Parses RTC events for one ERTCState, whose id is the event name, and uses that same state to
 * choose which parser handles each payload.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.ERTCState;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.RtcEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;

public class RtcEventProcessor extends EventProcessor<RtcEvent> {

    private static final String TAG = RtcEventProcessor.class.getName();
    /**
     * Fixed at construction, so every payload this instance receives takes the same switch branch.
     */
    private final ERTCState state;

    public RtcEventProcessor(@NonNull final ICoreEventListener<RtcEvent> eventListener, @NonNull final ERTCState state) {
        super(state.getId(), eventListener);
        this.state = state;
        Log.d(TAG, "RtcEventProcessor:RtcEventProcessor() ");
    }

    @Override
    RtcEvent parseIncomingEvent(final JSONArray eventData) {
        Log.d(TAG, "RtcEventProcessor:parseIncomingEvent() with eventData: " + eventData);
        // ANSWER, HANGUP and TRANSFER each have their own parser, fed the body at index 1. For
        // example, a processor built with HANGUP sends every payload to parseRtcHangupEvent.
        switch (state) {
            case ANSWER:
                return IncomingEventsParser.parseRtcAnswerEvent(eventData.optJSONObject(1));

            case HANGUP:
                return IncomingEventsParser.parseRtcHangupEvent(eventData.optJSONObject(1));

            case TRANSFER:
                return IncomingEventsParser.parseRtcTransferEvent(eventData.optJSONObject(1));

                // Any other state returns null, and notifyIncomingEvent still passes that null to
                // the listener.
                default:
                    return null;
        }
    }
}
