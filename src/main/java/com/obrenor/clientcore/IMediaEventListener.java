package com.obrenor.clientcore;

import com.obrenor.clientcore.model.events.MediaEvent;

/**
 * Receives media events.
 */
public interface IMediaEventListener {

    void onMediaEvent(final MediaEvent event);
}
