package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Receives the DTMF digits sent in a conversation.
 */
public interface NexmoDTMFEventListener {
    void onDTMF(@NonNull final NexmoDTMFEvent event);
}
