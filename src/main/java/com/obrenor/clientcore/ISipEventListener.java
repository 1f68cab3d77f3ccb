package com.obrenor.clientcore;

import com.obrenor.clientcore.model.events.SipEvent;

/**
 * Receives SIP events.
 */
public interface ISipEventListener {
  void onSipEvent(final SipEvent event);
}
