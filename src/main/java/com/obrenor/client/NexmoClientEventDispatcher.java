/*
 * Forwards each kind of client event to the one callback of its listener, synchronously on the
 * caller's thread and without keeping any state. Most methods are a single call. The member, media
 * and media-action dispatchers choose the callback from a state or action type and skip any value
 * they do not handle. The caller supplies both the event and the listener, and the null checks are
 * left to it.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaConnectionState;

/**
 * Hands each event to the matching method of an app listener, on the calling thread.
 */
final class NexmoClientEventDispatcher {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private NexmoClientEventDispatcher() {
    }

    static void dispatchIncomingCall(@NonNull final NexmoCall call, @NonNull final NexmoIncomingCallListener listener) {
        listener.onIncomingCall(call);
    }

    static void dispatchReceiveConversationListener(@NonNull final NexmoConversation conversation, @NonNull final NexmoReceiveConversationListener listener) {
        listener.onNewConversation(conversation);
    }

    /**
     * Takes no event, because the callback carries no arguments.
     */
    static void dispatchConversationExpired(@NonNull final NexmoConversationListener listener) {
        listener.conversationExpired();
    }

    static void dispatchLegTransfer(@NonNull final NexmoLegTransferEvent event, @NonNull final NexmoConversationListener listener) {
        listener.legTransfer(event);
    }

    /**
     * INVITED, JOINED and LEFT go to their callbacks; an UNKNOWN state reaches no callback.
     */
    static void dispatchMemberEvent(@NonNull final NexmoMemberEvent event, @NonNull final NexmoMemberSummary member, @NonNull final NexmoMemberEventListener listener) {
        // The member summary is passed to every callback unchanged, alongside the event.
        switch (event.getState()) {
            case INVITED:
                listener.onMemberInvited(event, member);
                break;
            case JOINED:
                listener.onMemberAdded(event, member);
                break;
            case LEFT:
                listener.onMemberRemoved(event, member);
                break;
            default:
                break;
        }
    }

    /**
     * This and the next eight methods all target NexmoMessageEventListener, one callback per event
     * class: text, attachment, message, deleted, and the seen, delivered, submitted, rejected and
     * undeliverable receipts.
     */
    static void dispatchTextEvent(@NonNull final NexmoTextEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onTextEvent(event);
    }

    static void dispatchAttachmentEvent(@NonNull final NexmoAttachmentEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onAttachmentEvent(event);
    }

    static void dispatchMessageEvent(@NonNull final NexmoMessageEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onMessageEvent(event);
    }

    static void dispatchEventDeleted(@NonNull final NexmoDeletedEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onEventDeleted(event);
    }

    static void dispatchSeenEvent(@NonNull final NexmoSeenEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onSeenReceipt(event);
    }

    static void dispatchDeliveredEvent(@NonNull final NexmoDeliveredEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onDeliveredReceipt(event);
    }

    static void dispatchSubmittedEvent(@NonNull final NexmoSubmittedEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onSubmittedReceipt(event);
    }

    static void dispatchRejectedEvent(@NonNull final NexmoRejectedEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onRejectedReceipt(event);
    }

    static void dispatchUndeliverableEvent(@NonNull final NexmoUndeliverableEvent event, @NonNull final NexmoMessageEventListener listener) {
        listener.onUndeliverableReceipt(event);
    }

    static void dispatchTypingEventListener(@NonNull final NexmoTypingEvent event, @NonNull final NexmoTypingEventListener listener) {
        listener.onTyping(event);
    }

    /**
     * ENABLE and DISABLE go to their callbacks; an UNKNOWN state reaches no callback.
     */
    static void dispatchMediaEvent(@NonNull final NexmoMediaEvent event, @NonNull final NexmoMediaEventListener listener) {
        // The state is read twice, so both comparisons assume getMediaState returns the same value
        // on each call.
        if (event.getMediaState() == NexmoMediaState.ENABLE) {
            listener.onMediaEnabled(event);
        } else if (event.getMediaState() == NexmoMediaState.DISABLE) {
            listener.onMediaDisabled(event);
        }
    }

    static void dispatchMediaActionEventListener(@NonNull final NexmoMediaActionEvent event, @NonNull final NexmoMediaActionType actionType, @NonNull final NexmoMediaActionEventListener listener) {
        // The callback is chosen from the actionType argument, not from the event: SUSPEND goes to
        // onMute, EARMUFF to onEarmuff, and any other type is dropped.
        switch (actionType) {
            case SUSPEND:
                listener.onMute(event);
                break;
            case EARMUFF:
                listener.onEarmuff(event);
                break;
            default:
                break;
        }
    }

    /**
     * DTMF, leg status, member message status and custom events each have a listener of their own,
     * and each is a single forwarding call.
     */
    static void dispatchDTMFEvent(@NonNull final NexmoDTMFEvent event, @NonNull final NexmoDTMFEventListener listener) {
        listener.onDTMF(event);
    }

    static void dispatchLegStatusEvent(@NonNull final NexmoLegStatusEvent event, @NonNull final NexmoLegStatusEventListener listener) {
        listener.onLegStatus(event);
    }

    static void dispatchMemberMessageStatusEvent(@NonNull final NexmoMemberMessageStatusEvent event, @NonNull final NexmoMemberMessageStatusEventListener listener) {
        listener.onMemberMessageStatusEvent(event);
    }

    static void dispatchCustomEvent(@NonNull final NexmoCustomEvent event, @NonNull final NexmoCustomEventListener listener) {
        listener.onCustomEvent(event);
    }

    static void dispatchInternalMediaStatusEvent(@NonNull final String memberId, @NonNull final EMediaConnectionState state, @NonNull final NexmoMediaStatusListener listener) {
        // The member id and the core connection state are passed as they are, with no public event
        // object wrapped around them.
        listener.onMediaConnectionStateChange(memberId, state);
    }
}
