package com.obrenor.clientcore;

import com.obrenor.clientcore.model.events.TypingEvent;

/**
 * Receives typing events.
 */
public interface ITypingEventListener {

   void onTypingEvent(final  TypingEvent event);
}
