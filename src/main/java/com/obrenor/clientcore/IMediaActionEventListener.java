package com.obrenor.clientcore;

import com.obrenor.clientcore.model.events.MediaActionEvent;

/**
 * Receives media action events.
 */
public interface IMediaActionEventListener {

    void onMediaActionEvent(final MediaActionEvent event);
}
