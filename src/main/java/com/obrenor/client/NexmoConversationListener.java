package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Conversation-level notifications: the conversation has expired, or this user's leg moved to
 * another conversation.
 */
public interface NexmoConversationListener {
    void conversationExpired();

    void legTransfer(@NonNull final NexmoLegTransferEvent event);
}
