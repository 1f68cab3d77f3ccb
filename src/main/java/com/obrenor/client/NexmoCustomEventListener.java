package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Client callback for custom events, each carrying its type and data.
 */
public interface NexmoCustomEventListener {
    /**
     * @param event the custom event itself contains the type and the data
     */
    void onCustomEvent(@NonNull final NexmoCustomEvent event);
}
