package com.obrenor.client;

/**
 * Told by NexmoCoreEventsSynchronizer when the server no longer knows its conversation.
 */
interface NexmoCoreEventsSynchronizerListener {
    void conversationExpired();
}
