package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Receives typing on/off events of a conversation.
 */
public interface NexmoTypingEventListener {
    void onTyping(@NonNull final NexmoTypingEvent typingEvent);
}
