package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Receives the leg status changes of a conversation.
 */
public interface NexmoLegStatusEventListener {
    void onLegStatus(@NonNull final NexmoLegStatusEvent event);
}
