/*
 * Turns a push notification's data map into client events and hands them to a
 * NexmoPushEventListener. handleCommsPush first compares the event's sequence id with a
 * process-wide map of the highest id handled per conversation, records it, and only then lets
 * PushEventDeserializer dispatch by event kind. Message and custom events, and member invitations,
 * fetch the conversation first and build the client event inside that asynchronous callback, while
 * member events matching the incoming-call logic become a NexmoCall. Errors from a conversation
 * fetch reach the listener through onError.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.IPushEventListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.PushEventInfo;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.events.PushEventDeserializer;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.utils.logger.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/* package */
class NexmoPushHandler {
    private static final String TAG = NexmoPushHandler.class.getName();

    /**
     * Maps a conversation id to the highest sequence id handled so far; it is shared by all
     * callers in the process and synchronizes each single map call.
     */
    private static final Map<String, Integer> handledEvent = Collections.synchronizedMap(new HashMap<>());

    /**
     * Records the event's sequenceId as the latest handled one of its conversation, if it is higher.
     *
     * @param event the handled event
     */
    /* package */
    static void addEvent(Event event) {
        // An event counts as newer when its conversation has no entry or a lower one; e.g. with 5
        // stored, sequence 7 replaces it, while 5 or 3 leave it unchanged.
        if (!handledEvent.containsKey(event.getConversationId()) ||
                handledEvent.get(event.getConversationId()) < event.getSequenceId()) {
            handledEvent.put(event.getConversationId(), event.getSequenceId());
        }
    }

    /**
     * Handle incoming push event.
     *
     * @param data     Map of all data from the push notification, to be used for building Call object.
     * @param listener Listener to be notified about incoming call.
     */
    /* package */
    static void handleCommsPush(@Nullable final Map<String, String> data, @NonNull final NexmoPushEventListener listener) {
        // Repeated or older pushes, and data from which no push info is parsed, stop here without
        // any listener call.
        if (!isUnhandledEvent(data)) {
            return;
        }
        // Each callback ignores the PushEventInfo and forwards only the core event and the
        // caller's listener to its per-kind handler.
        PushEventDeserializer.handleNexmoClientPushMessage(data, new IPushEventListener() {

            @Override
            public void onMessageEvent(@NonNull final MessageEvent messageEvent, @NonNull PushEventInfo pushEventInfo) {
                onMessagePush(messageEvent, listener);
            }

            @Override
            public void onMemberEvent(@NonNull final MemberEvent memberEvent, @NonNull PushEventInfo pushEventInfo) {
                onMemberPush(memberEvent, listener);
            }

            @Override
            public void onCustomEvent(@NonNull final CustomEvent customEvent, @NonNull PushEventInfo pushEventInfo) {
                onCustomPush(customEvent, listener);
            }
        });
    }

    /**
     * Returns false for a null event; otherwise applies the same strictly-greater test as addEvent
     * without changing the map.
     */
    static boolean isUnhandledEventForEvent(Event event) {
        return event != null && (!handledEvent.containsKey(event.getConversationId()) ||
                handledEvent.get(event.getConversationId()) < event.getSequenceId());
    }

    private static boolean isUnhandledEvent(Map<String, String> data) {
        PushEventInfo pushEventInfo = PushEventDeserializer.parsePushEventInfo(data);
        if (pushEventInfo != null && isUnhandledEventForEvent(pushEventInfo.getEvent())) {
            // The sequence id is recorded before dispatch, so it counts as handled even if the
            // later conversation fetch fails, and a second delivery of the same push is dropped.
            addEvent(pushEventInfo.getEvent());
            return true;
        }
        return false;
    }

    private static void onMemberPush(final MemberEvent memberEvent, final NexmoPushEventListener listener) {
        // The incoming-call check runs before the invited check; if creating the call fails, the
        // error is only logged and the listener gets no callback.
        if (NexmoClientIncomingCallHandler.isIncomingPhoneCallLogic(memberEvent)) {
            NexmoCall.createCallFromMemberEvent(memberEvent, new NexmoRequestListener<NexmoCall>() {
                @Override
                public void onError(NexmoApiError error) {
                    Log.d(TAG, "createCallFromMemberEvent:onError: " + error);
                }

                @Override
                public void onSuccess(final NexmoCall nexmoCall) {
                    Log.d(TAG, "createCallFromMemberEvent:onSuccess: " + nexmoCall);
                    listener.onIncomingCall(nexmoCall);
                }
            });
        } else if (memberEvent.getState().equals(EMemberState.INVITED)) {
            // Only INVITED member events that are not incoming calls reach this branch; member
            // events in any other state produce no callback.
            String conversationId = memberEvent.getConversationId();

            NexmoClient.get().getCoreConversationClient()
                    .getConversationInfo(conversationId, new ICoreAPIActionListener<Conversation>() {
                        @Override
                        public void onError(CoreConversationApiError coreConversationApiError) {
                            Log.d(TAG, "NexmoPushHandler:onError() with error: " + coreConversationApiError);

                            listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                        }

                        @Override
                        public void onSuccess(Conversation conversation) {
                            // Built only after the conversation info arrives, so the listener
                            // receives a member event whose conversation is already filled in.
                            listener.onNewEvent(new NexmoMemberEvent(memberEvent,
                                    memberEvent.getFromMemberId(),
                                    memberEvent.getMemberId(),
                                    new NexmoConversation(conversation)));
                        }
                    });
        }
    }

    private static void onMessagePush(final MessageEvent messageEvent, final NexmoPushEventListener listener) {
        String conversationId = messageEvent.getConversationId();
        // The message event is built in onSuccess because it needs the fetched conversation; a
        // fetch failure is converted to NexmoApiError and no event is delivered.
        NexmoClient.get().getCoreConversationClient()
                .getConversationInfo(conversationId, new ICoreAPIActionListener<Conversation>() {
                    @Override
                    public void onError(CoreConversationApiError coreConversationApiError) {
                        Log.d(TAG, "NexmoPushHandler:onError() with error: " + coreConversationApiError);
                        listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        onMessageEventWithConversation(new NexmoConversation(conversation),
                                messageEvent.getFromMemberId(), messageEvent, listener);
                    }
                });

    }

    private static void onCustomPush(final CustomEvent customEvent, final NexmoPushEventListener listener) {
        String conversationId = customEvent.getConversationId();
        // Follows the same fetch-then-build path as message pushes, with failures reported through
        // the listener's onError.
        NexmoClient.get().getCoreConversationClient()
                .getConversationInfo(conversationId, new ICoreAPIActionListener<Conversation>() {
                    @Override
                    public void onError(CoreConversationApiError coreConversationApiError) {
                        Log.d(TAG, "NexmoPushHandler:onError() with error: " + coreConversationApiError);
                        listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        onCustomEventWithConversation(new NexmoConversation(conversation),
                            customEvent.getFromMemberId(), customEvent, listener);
                    }
                });
    }

    private static void onMessageEventWithConversation(NexmoConversation nexmoConversation, String fromMemberId, MessageEvent messageEvent, NexmoPushEventListener listener) {

        // The event's own id is its sequence id, as for custom events below.
        int id = messageEvent.getSequenceId();
        String timestamp = messageEvent.getTimestamp();
        // Embedded info is optional: it is wrapped only when the core event carries it, otherwise
        // the client event receives null.
        NexmoEventEmbeddedInfo eventEmbeddedInfo = messageEvent.getEventEmbeddedInfo() != null ? new NexmoEventEmbeddedInfo(messageEvent.getEventEmbeddedInfo()) : null;

        // Only TEXT, IMAGE and MESSAGE produce an event; any other message type leaves the switch
        // without a listener call.
        switch (messageEvent.getMessageType()) {

            case TEXT: {
                NexmoTextEvent textEvent =
                        new NexmoTextEvent(
                                id, timestamp, fromMemberId,
                                eventEmbeddedInfo,
                                messageEvent.getContent(), nexmoConversation, null);

                listener.onNewEvent(textEvent);
            }
            break;
            case IMAGE: {
                // Each of the three image sizes is wrapped separately from the core
                // representation, and all three are passed to the attachment event.
                ImageRepresentation coreIR = messageEvent.getImageRepresentation();
                NexmoImageRepresentation original = new NexmoImageRepresentation(coreIR.getOriginal());
                NexmoImageRepresentation medium = new NexmoImageRepresentation(coreIR.getMedium());
                NexmoImageRepresentation thumbnail = new NexmoImageRepresentation(coreIR.getThumbnail());
                NexmoAttachmentEvent attachmentEvent = new NexmoAttachmentEvent(id, timestamp, fromMemberId,
                        eventEmbeddedInfo, original, medium, thumbnail, nexmoConversation, null);
                listener.onNewEvent(attachmentEvent);
            }
            break;

            case MESSAGE: {
                // Passing null as the state map makes the NexmoMessageEvent constructor start with
                // an empty map.
                NexmoMessageEvent nexmoMessageEvent =
                        new NexmoMessageEvent(
                                id, timestamp, fromMemberId,
                                eventEmbeddedInfo, new NexmoMessage(messageEvent.getMessage()), nexmoConversation, null);
                listener.onNewEvent(nexmoMessageEvent);
            }
            break;
        }
    }

    private static void onCustomEventWithConversation(NexmoConversation nexmoConversation, String fromMemberId,
                                                      CustomEvent customEvent, NexmoPushEventListener listener) {
        String timestamp = customEvent.getTimestamp();
        NexmoEventEmbeddedInfo eventEmbeddedInfo = customEvent.getEventEmbeddedInfo() != null ?
                new NexmoEventEmbeddedInfo(customEvent.getEventEmbeddedInfo()) : null;
        // The custom event's id is also the sequence id, and it carries the core event's custom
        // type and data unchanged.
        NexmoCustomEvent nexmoCustomEvent = new NexmoCustomEvent(customEvent.getSequenceId(), timestamp, fromMemberId,
                eventEmbeddedInfo, customEvent.getCustomType(), customEvent.getData(), nexmoConversation);
        listener.onNewEvent(nexmoCustomEvent);
    }
}
