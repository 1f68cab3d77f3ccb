package com.obrenor.client;

import com.obrenor.clientcore.model.events.Event;

/**
 * Fed by NexmoConversation with the member, media, leg status and member message status events of
 * its conversation, before the app listeners get them.
 */
interface NexmoMemberSyncronizerListener {
    void handleEvent(Event event);

    void conversationExpired();
}
