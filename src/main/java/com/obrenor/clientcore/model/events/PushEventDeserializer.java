package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.IPushEventListener;
import com.obrenor.clientcore.model.NexmoPushPayload;
import com.obrenor.clientcore.model.PushEventInfo;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.enums.ENexmoPushTemplate;
import com.obrenor.clientcore.model.enums.EPushEvent;
import com.obrenor.utils.logger.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read the JSON string under the "nexmo" key of a push data map. They turn it
 * into a payload, event info, or a typed event for a listener.
 */
public class PushEventDeserializer {
    private static final String TAG = PushEventDeserializer.class.getName();

    private static final String NEXMO_CLIENT_EVENT = "nexmo";
    private static final String NEXMO_CLIENT_EVENT_TYPE = "event_type";

    /**
     * Not instantiable; every member is static.
     */
    private PushEventDeserializer() {
    }

    /**
     * Utility method to discover if a push message received is a nexmo client push message
     *
     * @param data map containing push event data
     * @return true if message is a nexmo client push message, false otherwise
     */
    public static boolean isNexmoClientPushMessage(@Nullable final Map<String, String> data) {
        Log.d(TAG, "PushEventDeserializer:isNexmoClientPushMessage() with data: " + data);
        // Only checks that the key holds a value. The JSON is not parsed, so a true result can
        // still give null from the parse methods.
        return data != null && data.get(NEXMO_CLIENT_EVENT) != null;
    }

    /**
     * Utility method to parse push message data into a NexmoPushPayload,
     * using the custom template when the event carries custom data
     *
     * @param data map containing push event data
     * @return NexmoPushPayload parsed from payload data, or null if it can't be parsed
     */
    public static NexmoPushPayload parseNexmoPushEvent(@Nullable Map<String, String> data) {
        JSONObject eventJson = getJsonObjectFromPushData(data);
        if (eventJson != null) {
            JSONObject customData = eventJson.optJSONObject("custom_data");
            // optJSONObject gives null when custom_data is absent or is not a JSON object. In both
            // cases the DEFAULT template is used.
            ENexmoPushTemplate pushTemplate = (customData != null) ? ENexmoPushTemplate.CUSTOM : ENexmoPushTemplate.DEFAULT;

            return new NexmoPushPayload(pushTemplate, eventJson, customData);
        }
        return null;
    }

    /**
     * Utility method to parse push event info from push message data
     *
     * @param data map containing push event data
     * @return PushEventInfo containing data about a certain push event received
     */
    public static PushEventInfo parsePushEventInfo(@Nullable Map<String, String> data) {
        JSONObject eventJson = getJsonObjectFromPushData(data);
        if (eventJson != null) {
            return IncomingEventsParser.parsePushEventInfo(eventJson);
        }
        return null;
    }

    /**
     * Utility method to parse push data into a JSONObject
     *
     * @param data map containing push event data
     * @return JSONObject of push data
     */
    private static JSONObject getJsonObjectFromPushData(@Nullable Map<String, String> data) {
        if (data == null) {
            Log.w(TAG, "PushEventDeserializer:handleNexmoClientPushMessage() data is null");
            return null;
        }

        String eventString = data.get(NEXMO_CLIENT_EVENT);
        if (eventString == null) {
            Log.w(TAG, "PushEventDeserializer:handleNexmoClientPushMessage() didn't find a NexmoClient event");
            return null;
        }

        try {
            // A malformed string is logged and turned into null, so callers treat bad JSON the
            // same as a missing key.
            return new JSONObject(eventString);
        } catch (JSONException e) {
            Log.c(TAG, "PushEventDeserializer:handleNexmoClientPushMessage() couldn't create an eventJson", e);
            return null;
        }
    }

    /**
     * Parses a nexmo client push message and passes the resulting event to the given listener
     *
     * @param data              map containing push event data
     * @param pushEventListener the callback to invoke interested for push event
     */
    public static void handleNexmoClientPushMessage(@Nullable Map<String, String> data, @NonNull IPushEventListener pushEventListener) {
        // If either parse gives null, the method returns without calling the listener. The data
        // string is parsed twice, here and just below, each time into a fresh JSONObject.
        PushEventInfo pushEventInfo = parsePushEventInfo(data);
        if (pushEventInfo == null) return;

        JSONObject eventJson = getJsonObjectFromPushData(data);
        if (eventJson == null) return;

        // A missing event_type yields null instead of an empty string, and that null is passed to
        // getPushEvent.
        String eventType = eventJson.optString(NEXMO_CLIENT_EVENT_TYPE, null);
        switch (EPushEvent.getPushEvent(eventType)) {
            case INCOMING_TEXT_MESSAGE:
                MessageEvent textEvent = IncomingEventsParser.parseTextMessageEvent(eventJson, EMessageState.CREATED, EMessageType.TEXT);
                pushEventListener.onMessageEvent(textEvent, pushEventInfo);
                break;
            case MEMBER_INVITED:
                MemberEvent memberEvent = IncomingEventsParser.parseMemberEvent(eventJson, EMemberState.INVITED);
                pushEventListener.onMemberEvent(memberEvent, pushEventInfo);
                break;
            case INCOMING_IMAGE_MESSAGE:
                MessageEvent imageEvent = IncomingEventsParser.parseImageMessageEvent(eventJson, EMessageState.CREATED, EMessageType.IMAGE);
                pushEventListener.onMessageEvent(imageEvent, pushEventInfo);
                break;
            case INCOMING_MESSAGE:
                MessageEvent messageEvent = IncomingEventsParser.parseMessageEvent(eventJson, EMessageState.CREATED, EMessageType.MESSAGE);
                pushEventListener.onMessageEvent(messageEvent, pushEventInfo);
                break;
            case CUSTOM_MESSAGE:
                // A custom event receives the raw event_type string as its name.
                CustomEvent customEvent = IncomingEventsParser.parseCustomEvent(eventJson, eventType);
                pushEventListener.onCustomEvent(customEvent, pushEventInfo);
                break;
            // Unsupported types are only logged; the listener gets no call.
            default:
                Log.w(TAG, "PushEventDeserializer:handleNexmoClientPushMessage() eventType: " + eventType
                        + " is unsupported");
        }
    }
}
