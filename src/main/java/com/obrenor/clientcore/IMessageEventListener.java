package com.obrenor.clientcore;

import com.obrenor.clientcore.model.events.MessageEvent;

/**
 * Receives message events.
 */
public interface IMessageEventListener {
    void onMessageEvent(final MessageEvent event);
}
