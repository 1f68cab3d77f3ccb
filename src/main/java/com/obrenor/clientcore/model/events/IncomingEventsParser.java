package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obrenor.clientcore.model.PushEventInfo;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.enums.EChannelType;
import com.obrenor.clientcore.model.enums.EMediaActionEventType;
import com.obrenor.clientcore.model.enums.EMediaActionState;
import com.obrenor.clientcore.model.enums.EMediaState;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.enums.EMessageEventType;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.enums.ESipState;
import com.obrenor.clientcore.model.enums.ETypingState;
import com.obrenor.clientcore.model.events.image.Image;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.model.events.message.Message;
import com.obrenor.clientcore.model.events.message.MessageLocation;
import com.obrenor.clientcore.model.events.message.MessageTemplateContent;
import com.obrenor.clientcore.model.events.message.MessageTemplateWhatsapp;
import com.obrenor.clientcore.model.member.Channel;
import com.obrenor.clientcore.model.member.Direction;
import com.obrenor.clientcore.model.member.Initiator;
import com.obrenor.clientcore.model.member.Leg;
import com.obrenor.clientcore.model.member.MemberTimeStamp;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.utils.JsonMap;
import com.obrenor.utils.logger.Log;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class responsible to parse the events JSONObjects to the {@link Event} model
 */
public class IncomingEventsParser {

    private static final String TAG = IncomingEventsParser.class.getName();

    // private constructor to avoid class instantiation
    private IncomingEventsParser() { }

    /**
     * Parses an event containing textual message data
     *
     * @param eventData JSONObject of the event data coming from the backend
     * @param state EMessageState of the event
     * @param type EMessageType of the event
     *
     * @return {@link MessageEvent} containing the event data coming from the backend
     */
    public static MessageEvent parseTextMessageEvent(@NonNull final JSONObject eventData, @NonNull final EMessageState state, @NonNull final EMessageType type) {
        Log.d(TAG, "IncomingEventsParser:parseTextMessageEvent() with eventData: "+eventData+" state: "+state+" type: "+type);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        JSONObject body = eventData.optJSONObject("body");
        // The body object is required here. A missing text gives null content.
        String content  = body.optString("text", null);
        // -1 marks a missing referenced event id.
        int refEventId = body.optInt("event_id", -1);
        return new MessageEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, refEventId, state, type, content, null, null, null);
    }

    /**
     * Parses an event containing image message data
     *
     * @param eventData JSONObject of the event data coming from the backend
     * @param state EMessageState of the event
     * @param type EMessageType of the event
     *
     * @return {@link MessageEvent} containing the event data coming from the backend
     */
    public static MessageEvent parseImageMessageEvent(@NonNull final JSONObject eventData, @NonNull final EMessageState state, @NonNull final EMessageType type) {
        Log.d(TAG, "IncomingEventsParser:parseImageMessageEvent() with eventData: " + eventData + " state: " + state + " type: " + type);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        JSONObject body = eventData.optJSONObject("body");
        int refEventId = body.optInt("event_id", -1);
        // Without representations, the image representation is null.
        JSONObject representationJO = body.optJSONObject("representations");
        ImageRepresentation ir = parseImageRepresentation(representationJO);
        // Of the payload arguments, only the image representation is filled.
        return new MessageEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, refEventId, state, type, null, ir, null, null);
    }

    /**
     * Parses an event containing message data
     *
     * @param eventData JSONObject of the event data coming from the backend
     * @param state EMessageState of the event
     * @param type EMessageType of the event
     *
     * @return {@link MessageEvent} containing the event data coming from the backend
     */
    public static MessageEvent parseMessageEvent(@NonNull final JSONObject eventData, @NonNull final EMessageState state, @NonNull final EMessageType type) {
        Log.d(TAG, "IncomingEventsParser:parseMessageEvent() with eventData: " + eventData + " state: " + state + " type: " + type);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);

        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        JSONObject body = eventData.optJSONObject("body");
        // The whole body is handed to parseMessage, which reads message_type from it.
        Message message = parseMessage(body);

        int refEventId = body.optInt("event_id", -1);

        // Of the payload arguments, only the parsed Message is filled.
        return new MessageEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, refEventId, state, type, null, null, message, null);
    }

    /**
     * Parses an event that notifies a member has joined, left or was invited
     *
     * @param eventData JSONObject of the event data coming from the backend
     * @param state EMemberState of the event
     *
     * @return {@link MemberEvent} containing the event data coming from the backend
     */
    public static MemberEvent parseMemberEvent(@NonNull final JSONObject eventData, @NonNull final EMemberState state) {
        Log.d(TAG, "IncomingEventsParser:parseMemberEvent() with eventData: "+eventData+" state: "+state);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        String clientReference = eventData.optString("client_ref", null);
        JSONObject body = eventData.optJSONObject("body");
        JSONObject userObject = body.optJSONObject("user");
        // Prefers user_id and falls back to id. It is null only when both are absent.
        String userId = userObject.optString("user_id", userObject.optString("id", null));
        String userName = userObject.optString("name", null);
        String userDisplayName = userObject.optString("display_name", null);
        // The member the event is about is the top-level from field, not the initiator.
        String memberId = fromMember;
        // Without a default, a missing invited_by becomes "" rather than null, unlike the other
        // fields here.
        String invitedBy = eventData.optString("invited_by");
        String imageUrl = userObject.optString("image_url", null);
        String userMedia = userObject.optString("media", null);

        JSONObject timestamps = body.optJSONObject("timestamp");
        // With no timestamp object, all three member timestamps are null.
        String invitedTimestamp = (timestamps == null ? null : timestamps.optString("invited", null));
        String joinedTimestamp = (timestamps == null ? null : timestamps.optString("joined", null));
        String leftTimestamp = (timestamps == null ? null : timestamps.optString("left", null));
        MemberTimeStamp timeStamp = new MemberTimeStamp(joinedTimestamp, leftTimestamp, invitedTimestamp);

        Channel channel = parseChannel(body.optJSONObject("channel"));

        JSONObject media = body.optJSONObject("media");
        // Missing media, a missing audio_settings, or a missing flag all give false for the three
        // flags.
        JSONObject audio_settings = (media != null ? media.optJSONObject("audio_settings") : null);
        boolean mediaEnabled = (audio_settings != null && audio_settings.optBoolean("enabled"));
        boolean muted = (audio_settings != null && audio_settings.optBoolean("muted"));
        boolean earmuffed = (audio_settings != null && audio_settings.optBoolean("earmuffed"));

        String fromMemberId = null;
        JsonMap bodyJsonMap = null;
        String stateStr = null;
        Initiator initiator = null;
        try {
            bodyJsonMap = new JsonMap(body.toString());
            switch (state) {
                case INVITED:
                    fromMemberId = bodyJsonMap.getStringByPath(new String[]{"initiator", "invited", "member_id"});
                    stateStr = "invited";
                    break;
                case LEFT:
                    fromMemberId = bodyJsonMap.getStringByPath(new String[]{"initiator", "left", "member_id"});
                    stateStr = "left";
                    break;
                case JOINED:
                    fromMemberId = bodyJsonMap.getStringByPath(new String[]{"initiator", "joined", "member_id"});
                    stateStr = "joined";
                    break;
                // Other states leave stateStr null, so no initiator sub-object is chosen, and
                // fromMemberId stays null.
                default:
                    fromMemberId = null;
            }

            // isSystem counts only when its path yields the string "true"; any other value or a
            // missing value gives false. The member_id read here is the same path used for
            // fromMemberId above.
            initiator = new Initiator(
                    "true".equals(bodyJsonMap.getStringByPath(new String[]{"initiator", stateStr, "isSystem"})),
                    bodyJsonMap.getStringByPath(new String[]{"initiator", stateStr, "member_id"}),
                    bodyJsonMap.getStringByPath(new String[]{"initiator", stateStr, "user_id"}));
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "got bad syntax json " + bodyJsonMap);
        }

        // The event's sender is the initiator's member id for this state. The top-level from goes
        // in as memberId instead.
        return new MemberEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, memberId, state.getId(), invitedBy,
                new User(userId, userName, userDisplayName, imageUrl, userMedia), timeStamp, channel, mediaEnabled, muted, earmuffed, initiator, clientReference);
    }

    @NonNull
    private static Channel parseChannel(@Nullable JSONObject channelJson) {
        // Never returns null. Without channel data the channel is APP, with no directions,
        // knocking id or legs.
        if (channelJson == null) {
            return new Channel(EChannelType.APP.toString(), null, null, null, null);
        }
        String type = channelJson.optString("type", null);

        Direction from = parseDirection(type, channelJson.optJSONObject("from"));
        Direction to = parseDirection(type, channelJson.optJSONObject("to"));

        String knockingId = channelJson.optString("knocking_id", null);
        Leg[] legs = parseLegs(channelJson.optJSONArray("legs"));

        return new Channel(type, from, to, knockingId, legs);
    }

    @Nullable
    private static Direction parseDirection(@Nullable String channelType, @Nullable JSONObject directionJson) {
        if (directionJson == null) {
            return null;
        }
        String type = directionJson.optString("type", null);
        // For these messaging channels the direction takes the channel type. For example, channel
        // "sms" with from.type "phone" gives "sms". A null channelType matches none and keeps the
        // direction's own type.
        if (Arrays.asList("sms", "mms", "whatsapp", "viber", "messenger").contains(channelType)) {
            type = channelType;
        }
        String user = directionJson.optString("user", null);
        String number = directionJson.optString("number", null);
        String id = directionJson.optString("id", null);
        String extension = directionJson.optString("extension", null);
        String uri = directionJson.optString("uri", null);

        return new Direction(type, user, number, id, uri, extension);
    }

    @NonNull
    private static Leg[] parseLegs(@Nullable JSONArray legsArray) {
        if (legsArray == null) {
            // An empty array rather than null, so callers can always iterate.
            return new Leg[0];
        }

        // Legs keep the length and order of the JSON array.
        Leg[] legs = new Leg[legsArray.length()];
        for (int i = 0; i < legsArray.length(); i++) {
            JSONObject historyJO = legsArray.optJSONObject(i);
            String status = historyJO.optString("status", null);
            String legId = historyJO.optString("leg_id", null);

            legs[i] = new Leg(legId, status);
        }

        return legs;
    }

    /**
     * Parses an event that notifies a member is typing or not
     *
     * @param eventData JSONObject of the event data coming from the backend
     * @param state ETypingState of the event
     *
     * @return {@link TypingEvent} containing the event data coming from the backend
     */
    public static TypingEvent parseTypingEvent(@NonNull final JSONObject eventData, @NonNull final ETypingState state) {
        Log.d(TAG, "IncomingEventsParser:parseTypingEvent() with eventData: "+eventData+" state: "+state);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        // Typing events read no body. The state comes from the caller.
        return new TypingEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, state);
    }

    /**
     * Parses an event that notifies a message was deleted
     *
     * @param eventData JSONObject of the event data coming from the backend
     * @param state EMessageState of the event
     * @param type EMessageType of the event
     *
     * @return {@link MessageEvent} containing the event data coming from the backend
     */
    public static MessageEvent parseDeleteEvent(@NonNull final JSONObject eventData, @NonNull final EMessageState state, @NonNull final EMessageType type) {
        Log.d(TAG, "IncomingEventsParser:parseDeleteEvent() with eventData: "+eventData);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        JSONObject body = eventData.optJSONObject("body");
        int refEventId = body.optInt("event_id", -1);

        // A delete carries no payload, only the id of the referenced event.
        return new MessageEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, refEventId, state, type, null, null, null, null);
    }

    /**
     * Parses an event that notifies a change in media state
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link MediaEvent} containing the event data coming from the backend
     */
    public static MediaEvent parseMediaEvent(@NonNull final JSONObject eventData) {
        Log.d(TAG, "IncomingEventsParser:parseMediaEvent() with eventData: "+eventData);

        String fromMember = getFromMember(eventData);
        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        JSONObject body = eventData.optJSONObject("body");
        String audioStr = body.optString("audio", null);
        String videoStr = body.optString("video", null);

        JSONObject media = body.optJSONObject("media");
        JSONObject audio_settings = (media != null ? media.optJSONObject("audio_settings") : null);
        boolean muted = (audio_settings != null && audio_settings.optBoolean("muted"));
        boolean earmuffed = (audio_settings != null && audio_settings.optBoolean("earmuffed"));

        EMediaType mediaType = getMediaType(audioStr, videoStr);
        EMediaState mediaState = getMediaState(mediaType, audioStr, videoStr);

        return new MediaEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, mediaType, mediaState, muted, earmuffed);
    }

    /**
     * Parses an event that notifies a DTMF artifact was posted by a member
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link DTMFEvent} containing the event data coming from the backend
     */
    public static DTMFEvent parseDTMFEvent(@NonNull final JSONObject eventData) {
        Log.d(TAG, "IncomingEventsParser:parseDTMFEvent() with eventData: "+eventData);

        Integer sequenceId = getSequenceId(eventData);
        String fromMember = getFromMember(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        JSONObject body = eventData.optJSONObject("body");
        String digit  = body.optString("digit", null);
        // A missing duration gives 0.
        int duration = body.optInt("duration");

        return new DTMFEvent(sequenceId, fromMember, conversationId, timestamp, eventEmbeddedInfo, digit, duration);
    }

    /**
     * Parses an event that notifies to suspend a member media or lift the suspend
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link MediaActionEvent} containing the event data coming from the backend
     */
    public static MediaActionEvent parseMediaSuspendEvent(@NonNull final JSONObject eventData, @NonNull final EMediaActionEventType type, @Nullable final EMediaActionState state) {
        Log.d(TAG, "IncomingEventsParser:parseMediaActionEvent() with eventData: "+eventData+ " mediaActionEventType:"+type+" EMediaActionState: "+state);

        Integer sequenceId = getSequenceId(eventData);
        String fromMember = getFromMember(eventData);
        // The target member comes from the top-level to field.
        String toMember = eventData.optString("to", null);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        return new MediaActionEvent(sequenceId, fromMember, toMember, conversationId, timestamp, eventEmbeddedInfo, EMediaActionEventType.SUSPEND, state);
    }

    /**
     * Parses an event that notifies to earmuff a member or lift the earmuff
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link MediaActionEvent} containing the event data coming from the backend
     */
    public static MediaActionEvent parseMediaEarmuffEvent(@NonNull final JSONObject eventData, @NonNull final EMediaActionEventType type, @NonNull final EMediaActionState state) {
        Log.d(TAG, "IncomingEventsParser:parseMediaEarmuffEvent() with eventData: "+eventData+" mediaActionEventType: "+type+" EMediaActionState: "+state);

        Integer sequenceId = getSequenceId(eventData);
        String fromMember = getFromMember(eventData);
        String toMember = eventData.optString("to", null);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        return new MediaActionEvent(sequenceId, fromMember, toMember, conversationId, timestamp, eventEmbeddedInfo, EMediaActionEventType.EARMUFF, state);
    }

    /**
     * Parses an event that carries the answer SDP from the backend
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link RtcAnswerEvent} containing the event data coming from the backend
     */
    public static RtcAnswerEvent parseRtcAnswerEvent(@NonNull final JSONObject eventData) {
        // An answer event has no sequence id. The session comes from session_destination.
        Log.d(TAG, "IncomingEventsParser:parseRtcAnswerEvent() with eventData: "+eventData);

        String fromMemberId = getFromMember(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        String sessionId = eventData.optString("session_destination", null);
        JSONObject body = eventData.optJSONObject("body");
        String answer = body.optString("answer", null);
        String rtcId = body.optString("rtc_id", null);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        return new RtcAnswerEvent(fromMemberId, conversationId, timestamp, answer, rtcId, sessionId, eventEmbeddedInfo);
    }

    /**
     * Parses an event that notifies the client it must hangup the call
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link RtcHangupEvent} containing the event data coming from the backend
     */
    public static RtcHangupEvent parseRtcHangupEvent(@NonNull final JSONObject eventData) {
        Log.d(TAG, "IncomingEventsParser:parseRtcHangupEvent() with eventData: "+eventData);

        Integer sequenceId = getSequenceId(eventData);
        String fromMemberId = getFromMember(eventData);
        String timestamp = getTimestamp(eventData);
        String conversationId = getConversationId(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);

        return new RtcHangupEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
    }

    /**
     * Parses an event that allows to know if a certain VoIP call has been transferred to another conversation
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link RtcTransferEvent} containing the event data coming from the backend
     */
    public static RtcTransferEvent parseRtcTransferEvent(@NonNull final JSONObject eventData) {
        Log.d(TAG, "IncomingEventsParser:parseRtcTransferEvent() with eventData: "+eventData);

        JSONObject body = eventData.optJSONObject("body");
        JSONObject channel = body.optJSONObject("channel");

        Integer sequenceId = getSequenceId(eventData);
        String timestamp = getTimestamp(eventData);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        String newConversationId = getConversationId(eventData);
        String newMemberId = getFromMember(eventData);

        String previousConversationId = body.optString("transferred_from", null);
        String previousMemberId = body.optString("was_member", null);

        // The leg id is the transferred channel's id.
        String legId = channel.optString("id", null);

        // The event's sender and conversation are the previous member and conversation. The new
        // ones, taken from the top-level from and cid, go in the last two arguments.
        return new RtcTransferEvent(sequenceId, previousMemberId, previousConversationId, timestamp, eventEmbeddedInfo, previousConversationId, previousMemberId, legId, newConversationId, newMemberId);
    }

    /**
     * Parses a conversation event that comes in the push information
     *
     * @param eventData JSONObject of the event data coming from the backend
     *
     * @return {@link PushEventInfo} containing the conversation, users and event of the push
     */
    public static PushEventInfo parsePushEventInfo(@NonNull final JSONObject eventData) {
        Log.d(TAG, "IncomingEventsParser:parsePushEventInfo() with eventData: "+eventData);

        JSONObject pushInfo = eventData.optJSONObject("push_info");

        JSONObject conversationJson = pushInfo.optJSONObject("conversation");
        Conversation conversation = parseConversation(conversationJson);

        JSONObject fromUserJson = pushInfo.optJSONObject("from_user");
        User fromUser = parseUser(fromUserJson);

        JSONObject toUserJson = pushInfo.optJSONObject("to_user");
        User toUser = parseUser(toUserJson);

        // The deserializer needs the conversation id, so the conversation must be parsed first.
        // This also means push_info must contain a conversation object. The whole eventData,
        // push_info included, is then read as an Event.
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(Event.class, new EventDeserializer(conversation.getId()))
            .create();
        Event event = gson.fromJson(eventData.toString(), Event.class);

        return new PushEventInfo(conversation, fromUser, toUser, event);
    }

    /*********************************************************/
    // Private helpers

    private static EMediaType getMediaType(String audioStr, String videoStr) {
        Log.d(TAG, "IncomingEventsParser:getMediaType() with audioStr: "+audioStr+" videoStr: "+videoStr);

        // Audio takes priority. With {"audio":"true","video":"false"} the event is AUDIO and
        // enabled, and the video value is ignored.
        if(audioStr != null) {
            return EMediaType.AUDIO;
        } else if(videoStr != null){
            return EMediaType.VIDEO;
        }
        return EMediaType.NONE;
    }

    private static EMediaState getMediaState(EMediaType mediaType, String audioStr, String videoStr) {
        Log.d(TAG, "IncomingEventsParser:getMediaState() with mediaType: "+mediaType+" audioStr: "+audioStr+" videoStr: "+videoStr);

        String mediaRawValue = null;
        switch (mediaType) {
            case AUDIO:
                mediaRawValue = audioStr;
                break;
            case VIDEO:
                mediaRawValue = videoStr;
                break;
            default:
                // NONE means neither key was present, so no raw value exists to read.
                return EMediaState.MEDIA_STATE_UNKNOWN;
        }
        // Boolean.valueOf is case-insensitive and accepts only "true", so "TRUE" enables the
        // media. "1", "yes" or any other text disables it.
        return Boolean.valueOf(mediaRawValue) ? EMediaState.MEDIA_STATE_ENABLE : EMediaState.MEDIA_STATE_DISABLE;
    }

    @Nullable
    private static User parseUser(@Nullable final JSONObject userJson) {
        if (userJson == null) {
            return null;
        }
        String userId = userJson.optString("user_id", null);
        String userDisplayName = userJson.optString("name", null);

        // Only user_id and name are read from push user data, and the other user fields are null.
        return new User(userId, null, userDisplayName, null);
    }

    @Nullable
    private static Conversation parseConversation(@Nullable final JSONObject conversationJson) {
        if (conversationJson == null) {
            return null;
        }

        String conversationId = conversationJson.optString("id", null);
        String conversationName = conversationJson.optString("name", null);
        String conversationDisplayName = conversationJson.optString("display_name", null);

        // Only id, name and display_name are read, and every other conversation field is null.
        return new Conversation(conversationId, conversationName, conversationDisplayName, null, null, null, null);
    }

    private static String getFromMember(@NonNull final JSONObject eventData) {
        return eventData.optString("from", null);
    }

    private static Integer getSequenceId(@NonNull final JSONObject eventData) {
        // Never null. A missing or non-numeric id gives 0.
        return eventData.optInt("id");
    }

    private static String getTimestamp(@NonNull final JSONObject eventData) {
        return eventData.optString("timestamp", null);
    }

    private static EventEmbeddedInfo getEventEmbeddedInfo(@NonNull final JSONObject eventData) {
        // optString turns a nested _embedded object into its JSON text, which Gson then maps. When
        // the key is missing, Gson gets "" and returns null, so the embedded info may be null.
        return new Gson().fromJson(eventData.optString("_embedded", ""), EventEmbeddedInfo.class);
    }

    private static String getConversationId(@NonNull final JSONObject eventData) {
        // cid wins over conversation_id, which is used only when cid is missing.
        return eventData.optString("cid", eventData.optString("conversation_id", null));
    }

    @Nullable
    private static ImageRepresentation parseImageRepresentation(@Nullable final JSONObject representations) {

        if (representations == null) {
            return null;
        }

        String id = representations.optString("id", null);
        JSONObject originalJO = representations.optJSONObject("original");
        Image original = parseImage(originalJO);

        JSONObject mediumJO = representations.optJSONObject("medium");
        Image medium = parseImage(mediumJO);

        JSONObject thumbnailJO = representations.optJSONObject("thumbnail");
        Image thumbnail = parseImage(thumbnailJO);

        return new ImageRepresentation(id, original, medium, thumbnail);
    }

    @Nullable
    private static Message parseMessage(@Nullable final JSONObject message) {

        if (message == null) {
            return null;
        }

        // A missing message_type becomes "", which falls through to UNKNOWN, so the equals calls
        // below never see null.
        String messageType = message.optString("message_type");
        HashMap<String,Object> content = new HashMap<>();
        String text = null;
        String imageUrl = null;
        String vcardUrl = null;
        String audioUrl = null;
        String videoUrl = null;
        String fileUrl = null;
        EMessageEventType type;
        MessageTemplateContent templateContent = null;
        MessageTemplateWhatsapp templateWhatsapp = null;
        HashMap<String,Object> custom = null;
        MessageLocation location = null;

        if (messageType.equals("text")) {
            type = EMessageEventType.TEXT;
            // A text message without text yields "", not null.
            text = message.optString("text");
            content.put("text",text);
        } else if (messageType.equals("image")) {
            type = EMessageEventType.IMAGE;
            // Gson maps the JSON into a raw HashMap, so numbers come back as Double. The url entry
            // is needed for imageUrl, and the whole map is kept in content under the same key.
            HashMap<String,Object> image = new Gson().fromJson(message.optString("image", ""),HashMap.class);
            imageUrl = image.get("url").toString();
            content.put("image",image);
        } else if (messageType.equals("audio")) {
            type = EMessageEventType.AUDIO;
            HashMap<String,Object> audio = new Gson().fromJson(message.optString("audio", ""),HashMap.class);
            audioUrl = audio.get("url").toString();
            content.put("audio",audio);
        } else if (messageType.equals("video")) {
            type = EMessageEventType.VIDEO;
            HashMap<String,Object> video = new Gson().fromJson(message.optString("video", ""),HashMap.class);
            videoUrl = video.get("url").toString();
            content.put("video",video);
        } else if (messageType.equals("file")) {
            type = EMessageEventType.FILE;
            HashMap<String,Object> file = new Gson().fromJson(message.optString("file", ""),HashMap.class);
            fileUrl = file.get("url").toString();
            content.put("file",file);
        } else if (messageType.equals("custom")) {
            type = EMessageEventType.CUSTOM;
            custom = new Gson().fromJson(message.optString("custom", ""),HashMap.class);
            content.put("custom",custom);
        } else if (messageType.equals("vcard")) {
            type = EMessageEventType.VCARD;
            HashMap<String,Object> vcard = new Gson().fromJson(message.optString("vcard", ""),HashMap.class);
            HashMap<String,Object> image = new Gson().fromJson(message.optString("image", ""),HashMap.class);
            // Prefers a vcard object and falls back to image. With neither, vcardUrl stays null
            // and content stays empty.
            if (vcard != null) {
                vcardUrl = vcard.get("url").toString();
                content.put("vcard",vcard);
            } else if (image != null) {
                vcardUrl = image.get("url").toString();
                content.put("image",image);
            }
        } else if (messageType.equals("location")){
            type = EMessageEventType.LOCATION;
            // The location is read twice: once as the typed model and once as a plain map for
            // content.
            location = new Gson().fromJson(message.optString("location", ""),MessageLocation.class);
            content.put("location",new Gson().fromJson(message.optString("location", ""),HashMap.class));
        } else if (messageType.equals("template")) {
                type = EMessageEventType.TEMPLATE;
                templateContent = new Gson().fromJson(message.optString("template", ""), MessageTemplateContent.class);
                templateWhatsapp = new Gson().fromJson(message.optString("whatsapp", ""), MessageTemplateWhatsapp.class);
                content.put("template", new Gson().fromJson(message.optString("template", ""), HashMap.class));
                content.put("whatsapp", new Gson().fromJson(message.optString("whatsapp", ""), HashMap.class));
        } else {
            // Unknown types get empty content and all URL and model fields null.
            type = EMessageEventType.UNKNOWN;
        }

        return new Message(type, content, text, imageUrl, vcardUrl, audioUrl, videoUrl, fileUrl, templateContent, templateWhatsapp, custom, location);
    }

    @Nullable
    private static Image parseImage(@Nullable final JSONObject image) {
        if (image == null) {
            return null;
        }

        String id = image.optString("id", null);
        String url = image.optString("url", null);
        String size = image.optString("size", null);
        String type = image.optString("type", null);

        return new Image(url, id, type, size);
    }

    /**
     * Parses the SIP event JSON into {@link SipEvent} model
     * @param eventData JSON that contains the information of the sip event
     * @return {@link SipEvent} with the data inside the eventData.
     */
    public static SipEvent parseSipEvent(@NonNull final JSONObject eventData, ESipState state) {
        Integer id = eventData.optInt("id");
        // Reads only cid, without the conversation_id fallback that getConversationId uses.
        String conversationId = eventData.optString("cid", null);
        String fromMember = eventData.optString("from", null);
        String timestamp = eventData.optString("timestamp", null);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        String applicationId = eventData.optString("application_id", null);
        JSONObject body = eventData.optJSONObject("body");
        // Expects body.channel.to to exist, since the phone number is read from it.
        JSONObject channel = body.optJSONObject("channel");
        String type = channel.optString("type", null);
        EChannelType eType = EChannelType.getState(type);
        String rtcId = channel.optString("id", null);
        JSONObject to = channel.optJSONObject("to");
        String phoneNumber = to.optString("number", null);
        return new SipEvent(id, fromMember, conversationId, timestamp, eventEmbeddedInfo, state, applicationId, phoneNumber, eType, rtcId);
    }

    /**
     * Parses the LegStatus event JSON into {@link LegStatusEvent} model
     * @param eventData JSON that contains the information of the legStatus event
     * @return {@link LegStatusEvent} with the data inside the eventData.
     */
    public static LegStatusEvent parseLegStatusEvent(@NonNull final JSONObject eventData) {
        Integer id = eventData.optInt("id");
        String conversationId = eventData.optString("cid", null);
        String fromMember = eventData.optString("from", null);
        String timestamp = eventData.optString("timestamp", null);
        JSONObject body = eventData.optJSONObject("body");
        // A missing leg_id gives "" for every leg.
        String legId =  body.optString("leg_id");
        JSONArray history = body.optJSONArray("statusHistory");
        // Every Leg gets the same leg_id, taken from the body, and keeps the status of its history
        // entry in array order.
        Leg[] legs = new Leg[history.length()];
        // Each pass overwrites conversationId and fromMember, so the last history entry wins. With
        // three entries, the third entry's conversation_id and member_id are used, even if they
        // are null. With an empty history, the top-level cid and from stay in place.
        for (int i = 0; i < history.length(); i++) {
            JSONObject historyJO = history.optJSONObject(i);
            conversationId = historyJO.optString("conversation_id", null);
            fromMember = historyJO.optString("member_id", null);
            String status = historyJO.optString("status", null);
            legs[i] = new Leg(legId, status);
        }
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        return new LegStatusEvent(id, fromMember, conversationId, timestamp, eventEmbeddedInfo, legs);
    }

    /**
     * Parses the Member Message Status event JSON into {@link MemberMessageStatusEvent} model
     * @param eventData JSON that contains the information of the member message status event
     * @return {@link MemberMessageStatusEvent} with the data inside the eventData.
     */
    public static MemberMessageStatusEvent parseMemberMessageStatusEvent(@NonNull final JSONObject eventData) {
        Integer id = eventData.optInt("id");
        String conversationId = eventData.optString("cid", null);
        String fromMember = eventData.optString("from", null);
        String timestamp = eventData.optString("timestamp", null);
        JSONObject body = eventData.optJSONObject("body");
        // content is the whole body as a map, and the error object is also kept separately. A
        // missing error gives null.
        HashMap<String,Object> content = new Gson().fromJson(eventData.optString("body", ""),HashMap.class);
        // optInt gives 0 when original_event_id is missing.
        Integer originalEventId = body.optInt("original_event_id");
        String channelType = body.optString("channel_type", null);
        String from = body.optString("from", null);
        String to = body.optString("to", null);
        String messageUuid = body.optString("message_uuid", null);
        HashMap<String,Object> error = new Gson().fromJson(body.optString("error", ""),HashMap.class);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        return new MemberMessageStatusEvent(id, fromMember, conversationId, timestamp, eventEmbeddedInfo, originalEventId, channelType, from, to, content, messageUuid, error);
    }

    /**
     * Parses the Custom event JSON into {@link CustomEvent} model
     * @param eventData JSON that contains the information of the custom event
     * @return {@link CustomEvent} CustomEvent with the data inside the eventData.
     */
    public static CustomEvent parseCustomEvent(@NonNull final JSONObject eventData, String fullEventName) {

        // Takes the text after the first colon, so "custom:my_type" gives "my_type". A name
        // without a colon is kept whole, because indexOf returns -1 and the substring then starts
        // at 0. A null name gives "".
        String customType = (fullEventName != null ? fullEventName.substring(fullEventName.indexOf(":")+1) : "");
        Integer id = eventData.optInt("id");
        String conversationId = eventData.optString("cid", null);
        String fromMember = eventData.optString("from", null);
        String timestamp = eventData.optString("timestamp", null);
        EventEmbeddedInfo eventEmbeddedInfo = getEventEmbeddedInfo(eventData);
        JSONObject body = eventData.optJSONObject("body");
        // data is the whole body as a plain map. A missing body gives null.
        HashMap<String,Object> data = new Gson().fromJson(eventData.optString("body", ""),HashMap.class);

        return new CustomEvent(id, fromMember, conversationId, timestamp, eventEmbeddedInfo, customType, data);
    }

}
