/*
 * Shared base for the message processors. It stores the message state and type that subclasses
 * hand to their parsers, and builds the event name by placing the type's description directly
 * before the state's description, with no separator. It also offers helpers that read common
 * string fields from a message body.
 */
package com.obrenor.clientcore.event_processor;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.utils.logger.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MessageBaseEventProcessor extends EventProcessor<MessageEvent> {

    private static final String TAG = MemberEventProcessor.class.getName();
    /**
     * Package-private so subclasses read state and type directly when they parse.
     */
    final EMessageState state;
    final EMessageType type;

    MessageBaseEventProcessor(@NonNull final ICoreEventListener<MessageEvent> eventListener,
                               @NonNull final EMessageState state,
                               @NonNull final EMessageType type) {
        // The name is type then state; swapping the order or adding a separator changes what
        // getEventName returns.
        super(type.getDescription() + state.getDescription(), eventListener);

        this.state = state;
        this.type = type;

        Log.d(TAG, "MessageBaseEventProcessor:MessageBaseEventProcessor() ");
    }

    @Override
    abstract MessageEvent parseIncomingEvent(final JSONArray eventData);

    /**
     * Each helper returns the named string field of the body, or null when the key is absent; the
     * body must not be null.
     */
    String getFromMemberId(final JSONObject body) {
        return body.optString("from", null);
    }

    String getSequenceId(final JSONObject body) {
        return body.optString("id", null);
    }

    String getTimestamp(final JSONObject body) {
        return body.optString("timestamp", null);
    }

    String getConversationId(final JSONObject body) {
        return body.optString("cid", null);
    }
}
