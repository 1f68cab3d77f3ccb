/*
 * Turns one JSON event object into a typed event object for a conversation. The JsonElement
 * overload turns the element back into text and parses it into a JsonMap. The JsonMap overload
 * reads the shared fields (conversation id, sequence id, sender, timestamp, embedded info) and
 * classifies the colon-separated type string with getEventType. The EEventType it gets picks one
 * create method, which reads its own fields from the body object by path and builds the matching
 * Event subclass. Later helpers split the same type string again to get the member, message,
 * typing or SIP state, so getEventType and those helpers must read its segments the same way.
 */
package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.obrenor.clientcore.model.PageResponseBaseDeserializer;
import com.obrenor.clientcore.model.enums.EChannelType;
import com.obrenor.clientcore.model.enums.EEventType;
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
import com.obrenor.clientcore.model.member.MemberForMessageStateBundle;
import com.obrenor.clientcore.model.member.MemberTimeStamp;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.utils.JsonMap;
import com.obrenor.utils.logger.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The only instance state is the final conversation id given to the constructor, and every other
 * value is worked out per call, so one instance can parse every event of that conversation.
 */
public class EventDeserializer implements PageResponseBaseDeserializer<Event> {
    private static final String TAG = EventDeserializer.class.getName();

    //keys
    private static final String BODY = "body";
    private static final String USER = "user";
    private static final String CHANNEL = "channel";
    private static final String TIMESTAMP = "timestamp";
    private static final String EVENT_EMBEDDED_INFO = "_embedded";
    private static final String IMAGE_REPRESENTATION = "representations";
    private static final String APPLICATION_ID = "application_id";
    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String TO = "to";
    private static final String VIDEO = "video";
    private static final String AUDIO = "audio";
    private static final String FROM = "from";
    private static final String CLIENT_REF = "client_ref";
    private static final String CID = "cid";
    private static final String NUMBER = "number";
    private static final String DIGIT = "digit";
    private static final String DURATION = "duration";
    private static final String MEDIA = "media";
    private static final String AUDIO_SETTINGS = "audio_settings";
    private static final String INVITED = "invited";
    private static final String INITIATOR = "initiator";
    private static final String MEMBER_ID = "member_id";
    private static final String INVITED_BY = "invited_by";
    private static final String EARMUFFED = "earmuffed";
    private static final String MUTED = "muted";
    private static final String JOINED = "joined";
    private static final String LEFT = "left";
    private static final String EXTENSION = "extension";
    private static final String URI = "uri";
    private static final String KNOCKING_ID = "knocking_id";
    private static final String EVENT_ID = "event_id";
    private static final String TEXT = "text";
    private static final String DELETED = "deleted";
    private static final String SEEN_BY = "seen_by";
    private static final String DELIVERED_TO = "delivered_to";
    private static final String SUBMITTED_TO = "submitted_to";
    private static final String REJECTED_BY = "rejected_by";
    private static final String UNDELIVERABLE_TO = "undeliverable_to";
    private static final String STATE = "state";
    private static final String SIZE = "size";
    private static final String URL = "url";
    private static final String THUMBNAIL = "thumbnail";
    private static final String MEDIUM = "medium";
    private static final String ORIGINAL = "original";
    private static final String IMAGE_URL = "image_url";
    private static final String DISPLAY_NAME = "display_name";
    private static final String NAME = "name";
    private static final String USER_ID = "user_id";
    private static final String LEG_ID = "leg_id";
    private static final String STATUS = "status";
    private static final String STATUSHISTORY = "statusHistory";

    /**
     * Conversation id given to events that have no cid key.
     */
    private final String conversationId;

    public EventDeserializer(@NonNull final String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public Event deserialize(JsonMap jsonMap, Type typeOfT, JsonDeserializationContext context) {
        // Conversation id lookup order: cid first, with this.conversationId as its default, then
        // conversation_id, which is tried only if that combined result is null.
        String conversationId = jsonMap.optString(CID, this.conversationId);
        if (conversationId == null) {
            conversationId = jsonMap.optString("conversation_id");
        }
        Integer sequenceId = jsonMap.optInt(ID);
        String fromMemberId = jsonMap.optString(FROM);
        String timestamp = jsonMap.optString(TIMESTAMP);
        EventEmbeddedInfo eventEmbeddedInfo = jsonMap.getObject(EVENT_EMBEDDED_INFO, EventEmbeddedInfo.class);
        // Some payloads use type and others event_type. The string keeps its full form, e.g.
        // text:seen, because later helpers split it again to get the state.
        String typeState = jsonMap.optString(TYPE);
        if (typeState == null) {
            typeState = jsonMap.optString("event_type");
        }
        // Examples: member:media gives MEDIA, member:joined gives MEMBER, text:seen gives MESSAGE,
        // message:typing gives TYPING, event:delete gives MESSAGE, audio:dtmf gives DTMF, and any
        // leg:... type gives LEG_STATUS_UPDATE.
        EEventType eventType = getEventType(typeState);

        // MEMBER is the only branch that ignores the top-level from, because createMemberEvent
        // takes the sender from the body's initiator. CUSTOM gets no typeState because
        // createCustomEvent reads type again itself.
        switch (eventType) {
            case MESSAGE:
                return createMessageEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case MEMBER:
                return createMemberEvent(sequenceId, conversationId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case TYPING:
                return createTypingEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case MEDIA:
                return createMediaEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case SIP:
                return createSipEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case DTMF:
                return createDTMFEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case LEG_STATUS_UPDATE:
                return createLegStatusEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case MEMBER_MESSAGE_STATUS:
                return createMemberMessageStatusEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, typeState, jsonMap);
            case CUSTOM:
                return createCustomEvent(sequenceId, conversationId, fromMemberId, timestamp, eventEmbeddedInfo, jsonMap);
            // Any type that has no builder here, including RTC and UNKNOWN from getEventType,
            // lands in this branch and keeps only the shared fields, tagged UNKNOWN.
            default:
                Log.d(TAG, "Unknown event sequenceId:" + sequenceId + " fromMemberId:" + fromMemberId + " conversationId:" + conversationId + " timestamp:" + timestamp);
                return new Event(EEventType.UNKNOWN, sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo);
        }

    }

    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonMap jsonMap;
        // The element is parsed again from its JSON text rather than walked as a tree. A
        // JsonSyntaxException from that parse returns null instead of throwing, so callers must
        // accept null events.
        try {
            jsonMap = new JsonMap(json.toString());
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "got bad syntax json " + json.toString());
            return null;
        }
        // Both entry points end in the JsonMap overload, so they classify events the same way.
        return deserialize(jsonMap, typeOfT, context);
    }

    /**
     * The SIP fields sit under body.channel: its type gives the channel kind, its id the leg id
     * and to.number the called number. application_id is read from the top level.
     */
    private SipEvent createSipEvent(Integer sequenceId, String conversationId, String fromMemberId, String timestamp, EventEmbeddedInfo eventEmbeddedInfo, String typeState, JsonMap jsonMap) {
        Log.d(TAG, "createSipEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " typeState:" + typeState);

        String applicationId = jsonMap.optString(APPLICATION_ID);
        String type = jsonMap.getStringByPath(new String[]{BODY, CHANNEL, TYPE});
        String legId = jsonMap.getStringByPath(new String[]{BODY, CHANNEL, ID});
        String phoneNumber = jsonMap.getStringByPath(new String[]{BODY, CHANNEL, TO, NUMBER});

        EChannelType channelType = EChannelType.getState(type);
        // The SIP state comes from the second segment of typeState; see getSipState.
        ESipState state = getSipState(typeState);
        return new SipEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, state, applicationId, phoneNumber, channelType, legId);
    }

    private CustomEvent createCustomEvent(Integer sequenceId, String conversationId, String fromMemberId, String timestamp, EventEmbeddedInfo eventEmbeddedInfo, JsonMap jsonMap) {

        String fullEventName = jsonMap.getStringByPath(new String[]{TYPE});
        // The custom type is everything after the first colon, e.g. custom:order-update gives
        // order-update. With no colon, indexOf returns -1, so substring(0) keeps the whole name. A
        // missing type gives an empty string.
        String customType = fullEventName != null ? fullEventName.substring(fullEventName.indexOf(":") + 1) : "";

        // The body is read as JSON text and parsed into a raw HashMap by a new Gson, so nested
        // objects come back as Gson's LinkedTreeMap, arrays as lists and every number as a Double.
        HashMap<String, Object> data = new Gson().fromJson(jsonMap.optString(BODY, ""), HashMap.class);

        return new CustomEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, customType, data);
    }

    /**
     * Each entry of body.statusHistory becomes one Leg, in array order.
     */
    private LegStatusEvent createLegStatusEvent(Integer sequenceId, String conversationId, String fromMemberId, String timestamp, EventEmbeddedInfo eventEmbeddedInfo, String typeState, JsonMap jsonMap) {

        Log.d(TAG, "EventDeserializer:createLegStatusEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " eventEmbeddedInfo:" + eventEmbeddedInfo + " typeState:" + typeState);

        // A single leg id from body.leg_id is shared by every Leg built below.
        String legId = jsonMap.getStringByPath(new String[]{BODY, LEG_ID});
        JsonMap[] history = jsonMap.getObjectsArrayFromPath(new String[]{BODY, STATUSHISTORY});
        if (history == null) {
            // Without a statusHistory array the event has no legs and keeps its top-level ids.
            history = new JsonMap[0];
        }

        Leg[] legs = new Leg[history.length];

        for (int i = 0; i < history.length; i++) {
            JsonMap historyJO = history[i];

            // Each entry overwrites conversationId and fromMemberId, so after the loop they hold
            // the last entry's values. If that entry lacks a key, the value is null, because null
            // is the default passed here.
            conversationId = historyJO.optString("conversation_id", null);
            fromMemberId = historyJO.optString("member_id", null);
            String status = historyJO.optString("status", null);
            legs[i] = new Leg(legId, status);
        }

        return new LegStatusEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, legs);
    }

    private MemberMessageStatusEvent createMemberMessageStatusEvent(Integer sequenceId, String conversationId,
                                                                    String fromMemberId, String timestamp,
                                                                    EventEmbeddedInfo eventEmbeddedInfo,
                                                                    String typeState, JsonMap jsonMap) {
        Log.d(TAG, "EventDeserializer:createMemberMessageStatusEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " eventEmbeddedInfo:" + eventEmbeddedInfo + " typeState:" + typeState);
        // original_event_id is read from body and defaults to -1 when it is absent.
        int originalEventId = jsonMap.getIntFromPath(new String[]{BODY}, "original_event_id", -1);
        String channelType = jsonMap.getStringByPath(new String[]{BODY, "channel_type"});
        String from = jsonMap.getStringByPath(new String[]{BODY, "from"});
        String to = jsonMap.getStringByPath(new String[]{BODY, "to"});
        String messageUuid = jsonMap.getStringByPath(new String[]{BODY, "message_uuid"});
        // content is the whole body object as a map, and error is the nested body.error object.
        HashMap<String, Object> content = jsonMap.getObjectFromPath(new String[]{BODY}, HashMap.class);
        HashMap<String, Object> error = jsonMap.getObjectFromPath(new String[]{BODY, "error"}, HashMap.class);

        return new MemberMessageStatusEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, originalEventId, channelType, from, to, content, messageUuid, error);
    }

    private DTMFEvent createDTMFEvent(Integer sequenceId, String conversationId, String fromMemberId, String timestamp, EventEmbeddedInfo eventEmbeddedInfo, String typeState, JsonMap jsonMap) {
        Log.d(TAG, "EventDeserializer:createDTMFEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " typeState:" + typeState);
        String digit = jsonMap.getStringByPath(new String[]{BODY, DIGIT});
        // duration is read as a string and parsed as a decimal int. A missing or non-numeric value
        // makes Integer.parseInt throw NumberFormatException, which propagates out of deserialize.
        int duration = Integer.parseInt(jsonMap.getStringByPath(new String[]{BODY, DURATION}));

        return new DTMFEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, digit, duration);
    }

    private MediaEvent createMediaEvent(Integer sequenceId, String conversationId, String fromMemberId, String timestamp, EventEmbeddedInfo eventEmbeddedInfo, String typeState, JsonMap jsonMap) {
        Log.d(TAG, "createMediaEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " typeState:" + typeState);

        // State and type both check body.audio before body.video, so a payload that carries both
        // is reported as audio.
        EMediaState state = getMediaState(jsonMap);
        EMediaType type = getMediaType(jsonMap);

        // When audio_settings or a flag is missing, that flag is false; see getBooleanFromPath.
        boolean muted = getBooleanFromPath(jsonMap, new String[]{BODY, MEDIA, AUDIO_SETTINGS, MUTED});
        boolean earmuffed = getBooleanFromPath(jsonMap, new String[]{BODY, MEDIA, AUDIO_SETTINGS, EARMUFFED});

        return new MediaEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, type, state, muted, earmuffed);
    }

    private MemberEvent createMemberEvent(Integer sequenceId, String conversationId, String timestamp, EventEmbeddedInfo eventEmbeddedInfo, String typeState, JsonMap jsonMap) {
        Log.d(TAG, "createMemberEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " timestamp:" + timestamp + " typeState:" + typeState);

        EMemberState state = getMemberState(typeState);
        String invitedBy = jsonMap.getStringByPath(new String[]{BODY, INVITED_BY});
        String memberId = jsonMap.getStringByPath(new String[]{BODY, MEMBER_ID});
        // body.member_id wins, and the top-level from is used only when it is null.
        memberId = memberId != null ? memberId : jsonMap.getStringByPath(new String[]{FROM});
        String clientReference = jsonMap.getStringByPath(new String[]{CLIENT_REF});
        User user = createUser(jsonMap.getJsonMapByPath(new String[]{BODY, USER}));
        MemberTimeStamp memberTimeStamp = createMemberTimeStamp(jsonMap.getJsonMapByPath(new String[]{BODY, TIMESTAMP}));
        String fromMemberId;
        // For the three known states, stateStr becomes the lowercase key (invited, left or
        // joined), which is used as a path segment for the Initiator below. For UNKNOWN it stays
        // as state.toString().
        String stateStr = state.toString();
        // The sender is the member id under body.initiator.<state>, e.g.
        // body.initiator.joined.member_id for member:joined. An UNKNOWN state leaves the sender
        // null.
        switch (state) {
            case INVITED:
                fromMemberId = jsonMap.getStringByPath(new String[]{BODY, INITIATOR, INVITED, MEMBER_ID});
                stateStr = INVITED;
                break;
            case LEFT:
                fromMemberId = jsonMap.getStringByPath(new String[]{BODY, INITIATOR, LEFT, MEMBER_ID});
                stateStr = LEFT;
                break;
            case JOINED:
                fromMemberId = jsonMap.getStringByPath(new String[]{BODY, INITIATOR, JOINED, MEMBER_ID});
                stateStr = JOINED;
                break;
            default:
                fromMemberId = null;
                break;
        }

        // getChannel supplies an APP channel when body.channel is absent, so MemberEvent always
        // gets a Channel.
        Channel channel = getChannel(jsonMap.getJsonMapByPath(new String[]{BODY, CHANNEL}));
        boolean mediaEnabled = getBooleanFromPath(jsonMap, new String[]{BODY, MEDIA, AUDIO_SETTINGS, "enabled"});
        boolean muted = getBooleanFromPath(jsonMap, new String[]{BODY, MEDIA, AUDIO_SETTINGS, MUTED});
        boolean earmuffed = getBooleanFromPath(jsonMap, new String[]{BODY, MEDIA, AUDIO_SETTINGS, EARMUFFED});
        // The Initiator is read from the top-level initiator.<stateStr>, not from under body as
        // fromMemberId is. isSystem is true only for a case-insensitive true, so a missing value
        // gives false.
        Initiator initiator = new Initiator(Boolean.parseBoolean(jsonMap.getStringByPath(new String[]{INITIATOR, stateStr, "isSystem"})), jsonMap.getStringByPath(new String[]{INITIATOR, stateStr, MEMBER_ID}), jsonMap.getStringByPath(new String[]{INITIATOR, stateStr, USER_ID}));
        return new MemberEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, memberId, state.getId(), invitedBy, user, memberTimeStamp, channel, mediaEnabled, muted, earmuffed, initiator, clientReference);
    }

    /**
     * Without a channel map the result is an APP channel with no directions, knocking id or legs.
     * Otherwise both directions receive the channel's type, which they use to choose their own
     * type.
     */
    private Channel getChannel(JsonMap channelMap) {
        if (channelMap == null) {
            return new Channel(EChannelType.APP.toString(), null, null, null, null);
        }
        String type = channelMap.getStringByPath(new String[]{TYPE});
        Direction from = getDirection(type, channelMap.getJsonMapByPath(new String[]{FROM}));
        Direction to = getDirection(type, channelMap.getJsonMapByPath(new String[]{TO}));
        String knockingId = channelMap.getStringByPath(new String[]{KNOCKING_ID});
        Leg[] legs = getLegs(channelMap.getObjectsArrayFromPath(new String[]{"legs"}));
        return new Channel(type, from, to, knockingId, legs);
    }

    private Direction getDirection(String channelType, JsonMap directionMap) {
        if (directionMap == null) {
            return null;
        }
        // For these messaging channels each direction takes the channel type, e.g. a whatsapp
        // channel gives whatsapp on both sides. For any other channel type the direction's own
        // type key is used.
        List<String> channelTypes = Arrays.asList("sms", "mms", "whatsapp", "viber", "messenger");
        String type = channelTypes.contains(channelType) ? channelType : directionMap.getStringByPath(new String[]{TYPE});
        String user = directionMap.getStringByPath(new String[]{USER});
        String number = directionMap.getStringByPath(new String[]{NUMBER});
        String id = directionMap.getStringByPath(new String[]{ID});
        String extension = directionMap.getStringByPath(new String[]{EXTENSION});
        String uri = directionMap.getStringByPath(new String[]{URI});

        return new Direction(type, user, number, id, uri, extension);
    }

    /**
     * A missing legs array gives an empty array rather than null. Each entry supplies its own
     * status and leg_id.
     */
    private Leg[] getLegs(JsonMap[] legsMap) {
        if (legsMap == null) {
            return new Leg[0];
        }
        Leg[] legs = new Leg[legsMap.length];
        for (int index = 0; index < legsMap.length; index++) {
            String status = legsMap[index].getStringByPath(new String[]{STATUS});
            String legId = legsMap[index].getStringByPath(new String[]{LEG_ID});
            legs[index] = new Leg(legId, status);
        }

        return legs;
    }

    /**
     * Picks the field of body.channel.from that identifies the sender for each channel type:
     * number for phone and the SMS, MMS and WhatsApp channels, uri for SIP and websocket,
     * extension for VBC, user for APP and id for Messenger. Any other type returns null.
     */
    private String getChannelData(JsonMap jsonMap, EChannelType type) {
        switch (type) {

            case PHONE:
            case SMS:
            case MMS:
            case WHATSAPP:
                return jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, NUMBER});
            case SIP:
            case WEBSOCKET:
                return jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, URI});
            case VBC:
                return jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, EXTENSION});
            case APP:
                return jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, USER});
            case VIBER:
                // Viber prefers the number and falls back to the id when the number is null. The
                // number path is read twice.
                return jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, NUMBER}) != null ? jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, NUMBER}) : jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, ID});
            case MESSENGER:
                return jsonMap.getStringByPath(new String[]{BODY, CHANNEL, FROM, ID});
            default:
                return null;
        }
    }

    private MessageEvent createMessageEvent(Integer sequenceId,
                                            String conversationId,
                                            String fromMemberId,
                                            String timestamp,
                                            EventEmbeddedInfo eventEmbeddedInfo,
                                            String typeState, JsonMap jsonMap) {
        Log.d(TAG, "createMessageEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " typeState:" + typeState);

        // The first segment of typeState gives the message type, e.g. image:... gives IMAGE and
        // message:... gives MESSAGE.
        EMessageType messageType = getMessageType(typeState);

        if (messageType == null) {
            Log.d(TAG, "createMessageEvent Unknown messageType sequenceId:" + sequenceId + " fromMemberId:" + fromMemberId + " conversationId:" + conversationId + " timestamp:" + timestamp);
            return null;
        }

        // The second segment gives the state: text gives CREATED, text:seen gives SEEN and
        // event:delete gives DELETED.
        EMessageState messageState = getMessageState(typeState);
        String content = jsonMap.getStringByPath(new String[]{BODY, TEXT});
        // body.event_id is stored as the event's reference id and is -1 when absent.
        int refEventId = jsonMap.getIntFromPath(new String[]{BODY}, EVENT_ID, -1);


        ImageRepresentation imageRepresentation = null;
        Message message = null;
        // Only image events get representations and only message events get a typed Message. For
        // every other type both stay null.
        if (messageType == EMessageType.IMAGE) {
            imageRepresentation = createImageRepresentation(jsonMap);
        }
        if (messageType == EMessageType.MESSAGE) {
            message = createMessage(jsonMap);
        }
        // ConcurrentHashMap rejects null values. That is no problem here because
        // getMembersForState always returns a new list and never null.
        ConcurrentHashMap<EMessageState, List<MemberForMessageStateBundle>> eventStatusToMembersMap = new ConcurrentHashMap<>();
        // The per-state member lists are filled only when a top-level state object exists, and
        // then all five states get an entry.
        if (jsonMap.isPathExistAndNotNull(new String[]{STATE})) {
            eventStatusToMembersMap.put(EMessageState.DELIVERED, getMembersForState(jsonMap, EMessageState.DELIVERED));
            eventStatusToMembersMap.put(EMessageState.SEEN, getMembersForState(jsonMap, EMessageState.SEEN));
            eventStatusToMembersMap.put(EMessageState.SUBMITTED, getMembersForState(jsonMap, EMessageState.SUBMITTED));
            eventStatusToMembersMap.put(EMessageState.REJECTED, getMembersForState(jsonMap, EMessageState.REJECTED));
            eventStatusToMembersMap.put(EMessageState.UNDELIVERABLE, getMembersForState(jsonMap, EMessageState.UNDELIVERABLE));
        }
        // A deletion time under body.timestamp marks the message deleted with an empty member
        // list, whether or not the state object exists.
        if (jsonMap.isPathExistAndNotNull(new String[]{BODY, TIMESTAMP, DELETED})) {
            eventStatusToMembersMap.put(EMessageState.DELETED, new ArrayList<MemberForMessageStateBundle>());
        }

        return new MessageEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, refEventId, messageState, messageType, content, imageRepresentation, message, eventStatusToMembersMap);
    }

    private List<MemberForMessageStateBundle> getMembersForState(@NonNull final JsonMap jsonMap,
                                                                 @NonNull final EMessageState messageState) {
        Log.d(TAG, "EventDeserializer:getMembersForState() messageState:" + messageState);
        String[] queryPathString;

        // Maps each state to its key under state, e.g. SEEN reads state.seen_by. Any other state
        // gives an empty path.
        switch (messageState) {
            case DELIVERED:
                queryPathString = new String[]{STATE, DELIVERED_TO};
                break;
            case SEEN:
                queryPathString = new String[]{STATE, SEEN_BY};
                break;
            case SUBMITTED:
                queryPathString = new String[]{STATE, SUBMITTED_TO};
                break;
            case REJECTED:
                queryPathString = new String[]{STATE, REJECTED_BY};
                break;
            case UNDELIVERABLE:
                queryPathString = new String[]{STATE, UNDELIVERABLE_TO};
                break;
            default:
                queryPathString = new String[]{};
                break;
        }

        String[] memberIds = jsonMap.getStringKeysByPath(queryPathString);
        List<MemberForMessageStateBundle> memberBundles = new ArrayList<>();
        // tree is the state path plus one free last slot, and each member id fills it in turn. For
        // member m1 under SEEN, the timestamp is read from state.seen_by.m1, because member ids
        // are keys whose values are timestamps.
        String[] tree = Arrays.copyOf(queryPathString, queryPathString.length + 1);
        String memberTimeStamp;

        for (String memberId : memberIds) {
            tree[tree.length - 1] = memberId;
            memberTimeStamp = jsonMap.getStringByPath(tree);
            memberBundles.add(new MemberForMessageStateBundle(memberId, memberTimeStamp));
        }


        return memberBundles;
    }

    /**
     * The id and every image field default to empty strings, so a partial representations object
     * still gives an ImageRepresentation with all three Image parts. Only a missing or null
     * representations object returns null.
     */
    private ImageRepresentation createImageRepresentation(@NonNull final JsonMap jsonMap) {
        Log.d(TAG, "createImageRepresentation()");
        if (jsonMap.isPathExistAndNotNull(new String[]{BODY, IMAGE_REPRESENTATION})) {
            JsonMap irJsonMap = jsonMap.getJsonMapByPath(new String[]{BODY, IMAGE_REPRESENTATION});

            String id = irJsonMap.getStringByPath(new String[]{ID}, "");
            Image originalIm = createImage(irJsonMap, ORIGINAL);
            Image mediumIm = createImage(irJsonMap, MEDIUM);
            Image thumbnailIm = createImage(irJsonMap, THUMBNAIL);

            return new ImageRepresentation(id, originalIm, mediumIm, thumbnailIm);
        } else {
            Log.w(TAG, "failed on createImageRepresentation json is empty:" + jsonMap);
            return null;
        }
    }

    private Message createMessage(@NonNull final JsonMap jsonMap) {
        Log.d(TAG, "createMessage()");

        // body.message_type selects the content kind. Without it, the event is treated as a status
        // report and classified from the type string instead.
        String messageType = jsonMap.getStringByPath(new String[]{BODY, "message_type"});
        // As in deserialize, event_type stands in for a missing type.
        String typeState = jsonMap.optString(TYPE, jsonMap.optString("event_type"));

        // content maps the kind's key to its raw body value, e.g. text to the text string or image
        // to the image map, next to the typed fields passed separately.
        HashMap<String, Object> content = new HashMap<>();
        String text = null;
        String imageUrl = null;
        String vcardUrl = null;
        String audioUrl = null;
        String videoUrl = null;
        String fileUrl = null;
        MessageTemplateContent templateContent = null;
        MessageTemplateWhatsapp templateWhatsapp = null;
        HashMap<String, Object> custom = null;
        MessageLocation location = null;

        EMessageEventType type;
        if (messageType != null) {
            if (messageType.equals("text")) {
                type = EMessageEventType.TEXT;
                text = jsonMap.getStringByPath(new String[]{BODY, "text"});
                content.put("text", text);
            } else if (messageType.equals("image")) {
                type = EMessageEventType.IMAGE;
                imageUrl = jsonMap.getStringByPath(new String[]{BODY, "image", "url"});
                content.put("image", jsonMap.getObjectFromPath(new String[]{BODY, "image"}, HashMap.class));
            } else if (messageType.equals("audio")) {
                type = EMessageEventType.AUDIO;
                audioUrl = jsonMap.getStringByPath(new String[]{BODY, "audio", "url"});
                content.put("audio", jsonMap.getObjectFromPath(new String[]{BODY, "audio"}, HashMap.class));
            } else if (messageType.equals("video")) {
                type = EMessageEventType.VIDEO;
                videoUrl = jsonMap.getStringByPath(new String[]{BODY, "video", "url"});
                content.put("video", jsonMap.getObjectFromPath(new String[]{BODY, "video"}, HashMap.class));
            } else if (messageType.equals("file")) {
                type = EMessageEventType.FILE;
                fileUrl = jsonMap.getStringByPath(new String[]{BODY, "file", "url"});
                content.put("file", jsonMap.getObjectFromPath(new String[]{BODY, "file"}, HashMap.class));
            } else if (messageType.equals("custom")) {
                type = EMessageEventType.CUSTOM;
                custom = jsonMap.getObjectFromPath(new String[]{BODY, "custom"}, HashMap.class);
                content.put("custom", jsonMap.getObjectFromPath(new String[]{BODY, "custom"}, HashMap.class));
            } else if (messageType.equals("vcard")) {
                type = EMessageEventType.VCARD;
                HashMap<String, Object> vcard = jsonMap.getObjectFromPath(new String[]{BODY, "vcard"}, HashMap.class);
                HashMap<String, Object> image = jsonMap.getObjectFromPath(new String[]{BODY, "image"}, HashMap.class);
                // A vcard message prefers body.vcard. If that is absent but body.image exists,
                // vcardUrl takes the image url and content stores the map under image. With
                // neither, only the type is set.
                if (vcard != null) {
                    vcardUrl = jsonMap.getStringByPath(new String[]{BODY, "vcard", "url"});
                    content.put("vcard", vcard);
                } else if (image != null) {
                    vcardUrl = jsonMap.getStringByPath(new String[]{BODY, "image", "url"});
                    content.put("image", image);
                }
            } else if (messageType.equals("location")) {
                type = EMessageEventType.LOCATION;
                // location is read twice: once as a typed MessageLocation for the field and once
                // as a raw map for content.
                location = jsonMap.getObjectFromPath(new String[]{BODY, "location"}, MessageLocation.class);
                content.put("location", jsonMap.getObjectFromPath(new String[]{BODY, "location"}, HashMap.class));
            } else if (messageType.equals("template")) {
                type = EMessageEventType.TEMPLATE;
                templateContent = jsonMap.getObjectFromPath(new String[]{BODY, "template"}, MessageTemplateContent.class);
                templateWhatsapp = jsonMap.getObjectFromPath(new String[]{BODY, "whatsapp"}, MessageTemplateWhatsapp.class);
                content.put("template", jsonMap.getObjectFromPath(new String[]{BODY, "template"}, HashMap.class));
                content.put("whatsapp", jsonMap.getObjectFromPath(new String[]{BODY, "whatsapp"}, HashMap.class));
            } else {
                // An unrecognised message_type still gives a Message, typed UNKNOWN, with empty
                // content.
                type = EMessageEventType.UNKNOWN;
            }
        } else {
            // Only message:delivered and message:seen have their own status types here, so
            // message:submitted, for example, becomes UNKNOWN.
            if (typeState.equals("message:delivered")) {
                type = EMessageEventType.TEXT_DELIVERED;
            } else if (typeState.equals("message:seen")) {
                type = EMessageEventType.TEXT_SEEN;
            } else {
                type = EMessageEventType.UNKNOWN;
            }
        }

        return new Message(type, content, text, imageUrl, vcardUrl, audioUrl, videoUrl, fileUrl, templateContent, templateWhatsapp, custom, location);
    }


    /**
     * Reads id, url, size and type under the named size key, e.g. original.url, each defaulting to
     * an empty string. The Image constructor takes url first, then id.
     */
    private Image createImage(@NonNull final JsonMap jsonMap, @NonNull final String name) {
        Log.d(TAG, "createImage() name:" + name);
        String id = jsonMap.getStringByPath(new String[]{name, ID}, "");
        String url = jsonMap.getStringByPath(new String[]{name, URL}, "");
        String size = jsonMap.getStringByPath(new String[]{name, SIZE}, "");
        String type = jsonMap.getStringByPath(new String[]{name, TYPE}, "");
        return new Image(url, id, type, size);
    }

    /**
     * A typing event reads nothing from the body; its state comes only from the type string.
     */
    private TypingEvent createTypingEvent(@NonNull final Integer sequenceId,
                                          @NonNull final String conversationId,
                                          @NonNull final String fromMemberId,
                                          @NonNull final String timestamp,
                                          @NonNull final EventEmbeddedInfo eventEmbeddedInfo,
                                          @NonNull final String typeState,
                                          @NonNull final JsonMap jsonMap) {
        Log.d(TAG, "createTypingEvent(): sequenceId:" + sequenceId + " conversationId:" + conversationId + " fromMemberId:" + fromMemberId + "timestamp:" + timestamp + " typeState:" + typeState);

        ETypingState stateTyping = getTypingState(typeState);
        return new TypingEvent(sequenceId, fromMemberId, conversationId, timestamp, eventEmbeddedInfo, stateTyping);
    }

    /**
     * Returns null when body.timestamp is missing. Otherwise each of joined, left and invited
     * defaults to an empty string when absent.
     */
    private MemberTimeStamp createMemberTimeStamp(@Nullable final JsonMap jsonMap) {
        Log.d(TAG, "createMemberTimeStamp() ");
        if (jsonMap != null) {
            return new MemberTimeStamp(jsonMap.optString(JOINED, ""),
                    jsonMap.optString(LEFT, ""), jsonMap.optString(INVITED, ""));
        }
        return null;
    }

    /**
     * user_id is preferred and id is the fallback. A missing user object gives null rather than an
     * empty User.
     */
    private User createUser(@Nullable final JsonMap jsonMap) {
        Log.d(TAG, "createUser() ");

        if (jsonMap != null) {
            String userId = jsonMap.optString(USER_ID, jsonMap.optString(ID));
            String userName = jsonMap.optString(NAME);
            String userDisplayName = jsonMap.optString(DISPLAY_NAME);
            String userImageUrl = jsonMap.optString(IMAGE_URL);
            return new User(userId, userName, userDisplayName, userImageUrl);
        }
        return null;
    }

    /**
     * The type depends on which key is present, with audio checked first, so it always agrees with
     * getMediaState.
     */
    private EMediaType getMediaType(JsonMap jsonMap) {
        Log.d(TAG, "getMediaType():" + jsonMap);

        if (jsonMap.isPathExistAndNotNull(new String[]{BODY, AUDIO})) {
            return EMediaType.AUDIO;
        } else if (jsonMap.isPathExistAndNotNull(new String[]{BODY, VIDEO})) {
            return EMediaType.VIDEO;
        } else {
            return EMediaType.NONE;
        }
    }

    /**
     * The state is the text of body.audio or body.video itself, passed to EMediaState.getState.
     * With neither key present it is MEDIA_STATE_UNKNOWN.
     */
    private EMediaState getMediaState(JsonMap jsonMap) {
        Log.d(TAG, "getMediaState():" + jsonMap);
        if (jsonMap.isPathExistAndNotNull(new String[]{BODY, AUDIO})) {
            return EMediaState.getState(jsonMap.getStringByPath(new String[]{BODY, AUDIO}));
        } else if (jsonMap.isPathExistAndNotNull(new String[]{BODY, VIDEO})) {
            return EMediaState.getState(jsonMap.getStringByPath(new String[]{BODY, VIDEO}));
        } else {
            return EMediaState.MEDIA_STATE_UNKNOWN;
        }
    }

    /**
     * A type string with fewer than three segments, e.g. text:typing, passes an empty string to
     * ETypingState.getState.
     */
    private ETypingState getTypingState(@NonNull final String typeState) {
        Log.d(TAG, "getTypingState():" + typeState);
        String[] spl = typeState.split(":");
        // the state is the third segment, e.g. "text:typing:on"
        String state = spl.length > 2 ? spl[2] : "";
        return ETypingState.getState(state);
    }

    /**
     * The value is read as a string and parsed with Boolean.parseBoolean, so only a
     * case-insensitive true gives true. A missing or null path gives false.
     */
    private boolean getBooleanFromPath(JsonMap jsonMap, @NonNull final String[] path) {
        Log.d(TAG, "getBooleanFromPath():" + jsonMap + " path:" + Arrays.toString(path));
        if (jsonMap.isPathExistAndNotNull(path)) {
            return Boolean.parseBoolean(jsonMap.getStringByPath(path));
        } else {
            return false;
        }
    }

    /**
     * Uses the second segment: member:joined gives JOINED. A string with no colon, or any other
     * segment such as media, gives UNKNOWN.
     */
    private EMemberState getMemberState(@NonNull final String typeState) {
        Log.d(TAG, "getMemberState():" + typeState);
        String state = typeState.contains(":") ? typeState.split(":")[1] : "";

        switch (state) {
            case INVITED: {
                return EMemberState.INVITED;
            }
            case JOINED: {
                return EMemberState.JOINED;
            }
            case LEFT: {
                return EMemberState.LEFT;
            }
            default: {
                Log.d(TAG, "Unknown state for message state:" + state);
                return EMemberState.UNKNOWN;
            }
        }
    }

    /**
     * Only the first segment matters: image, text, message and event map to their message types,
     * and anything else maps to UNKNOWN.
     */
    private EMessageType getMessageType(@NonNull final String typeState) {
        Log.d(TAG, "getMessageType():" + typeState);
        String[] typeStateStrings = typeState.split(":");

        switch (typeStateStrings[0]) {
            case "image": {
                return EMessageType.IMAGE;
            }
            case TEXT: {
                return EMessageType.TEXT;
            }
            case "message": {
                return EMessageType.MESSAGE;
            }
            case "event": {
                return EMessageType.GENERAL;
            }
            default: {
                Log.d(TAG, "Unknown type for message type:" + typeState);
                return EMessageType.UNKNOWN;
            }
        }
    }

    private EEventType getEventType(@Nullable final String typeState) {
        Log.d(TAG, "getEventType():" + typeState);

        if (typeState == null) {
            Log.w(TAG, "getEventType null type");
            return EEventType.UNKNOWN;
        }

        String[] typeStateStrings = typeState.split(":");

        // Classification starts from the first segment. member and audio refine it with the second
        // segment, text and message hand the second segment to getEventTypeInTextOrMessage, and
        // event counts as MESSAGE only for delete, matched case-insensitively.
        switch (typeStateStrings[0]) {
            case "member": {
                if (typeStateStrings[1].equals(MEDIA)) {
                    return EEventType.MEDIA;
                }
                return EEventType.MEMBER;
            }
            // Image events go through createMessageEvent, where getMessageType turns them into
            // IMAGE.
            case "image": {
                return EEventType.MESSAGE;
            }
            case TEXT:
            case "message": {
                // A bare text or message with no second segment is a new message.
                if (typeStateStrings.length > 1) {
                    return getEventTypeInTextOrMessage(typeStateStrings[1]);
                }
                return EEventType.MESSAGE;
            }
            // event:delete is routed to MESSAGE so that createMessageEvent can record it, with
            // getMessageState giving DELETED. Every other event:... type is UNKNOWN.
            case "event": {
                if (typeStateStrings.length > 1) {
                    if (typeStateStrings[1].equalsIgnoreCase("delete")) {
                        return EEventType.MESSAGE;
                    }
                }
                Log.w(TAG, "getEventType unknown type:" + typeState);
                return EEventType.UNKNOWN;
            }
            case "sip": {
                return EEventType.SIP;
            }
            case "audio": {
                if (typeStateStrings[1].equals("dtmf")) {
                    return EEventType.DTMF;
                }
                return EEventType.UNKNOWN;
            }
            case "rtc": {
                return EEventType.RTC;
            }
            case "leg": {
                return EEventType.LEG_STATUS_UPDATE;
            }
            case "custom": {
                return EEventType.CUSTOM;
            }
            default: {
                Log.w(TAG, "getEventType unknown type:" + typeState);
                return EEventType.UNKNOWN;
            }
        }
    }

    /**
     * typing becomes TYPING. The five delivery states stay MESSAGE, so createMessageEvent records
     * them with the matching EMessageState. Any other second segment gives UNKNOWN.
     */
    private EEventType getEventTypeInTextOrMessage(@NonNull final String typeStr) {
        Log.d(TAG, "getEventTypeInTextOrMessage():" + typeStr);
        switch (typeStr) {
            case "typing": {
                return EEventType.TYPING;
            }
            case "delivered":
            case "seen":
            case "submitted":
            case "rejected":
            case "undeliverable": {
                return EEventType.MESSAGE;
            }
            default: {
                Log.w(TAG, "getEventTypeInTextOrMessage unknown type:" + typeStr);
                return EEventType.UNKNOWN;
            }
        }
    }

    private EMessageState getMessageState(@NonNull final String typeState) {
        Log.d(TAG, "getMessageState():" + typeState);
        String state = typeState.contains(":") ? typeState.split(":")[1] : "";

        // An empty segment comes from a type with no colon and means a newly created message.
        switch (state) {
            case "": {
                return EMessageState.CREATED;
            }
            case "seen": {
                return EMessageState.SEEN;
            }
            case "delivered": {
                return EMessageState.DELIVERED;
            }
            case "submitted": {
                return EMessageState.SUBMITTED;
            }
            case "rejected": {
                return EMessageState.REJECTED;
            }
            case "undeliverable": {
                return EMessageState.UNDELIVERABLE;
            }
            // Matches event:delete, which getEventType routes to MESSAGE.
            case "delete": {
                return EMessageState.DELETED;
            }
            default: {
                Log.d(TAG, "Unknown state for event state:" + state);
                return EMessageState.UNKNOWN;
            }
        }
    }

    /**
     * Passes the second segment of the type string to ESipState.getState. A type with no colon
     * gives UNKNOWN without calling it.
     */
    private ESipState getSipState(String typeState) {
        String[] spl = typeState.split(":");
        if (spl.length > 1) {
            return ESipState.getState(spl[1]);
        } else {
            return ESipState.UNKNOWN;
        }
    }

}
