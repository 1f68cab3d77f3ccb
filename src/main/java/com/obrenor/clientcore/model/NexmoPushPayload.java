/*
 * Bundles a push template with two JSON objects, the event data and the custom data, in a holder
 * whose fields are set once.
 */
package com.obrenor.clientcore.model;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.ENexmoPushTemplate;

import org.json.JSONObject;

public class NexmoPushPayload {


    private final ENexmoPushTemplate pushTemplate;
    private final JSONObject customData;
    private final JSONObject eventData;

    /**
     * The arguments come in the order template, event data, custom data, which differs from the
     * field order. Only the template is marked non-null.
     */
    public NexmoPushPayload(@NonNull final ENexmoPushTemplate pushTemplate, final JSONObject eventData, final JSONObject customData) {
        this.pushTemplate = pushTemplate;
        this.eventData = eventData;
        this.customData = customData;
    }

    public ENexmoPushTemplate getPushTemplate() {
        return pushTemplate;
    }

    public JSONObject getEventData() {
        return eventData;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
