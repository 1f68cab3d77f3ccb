/*
 * Callback that is handed a non-null DTMFEvent through onDTMfEvent.
 */
package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.DTMFEvent;

public interface IDTMFEventListener {
  void onDTMfEvent(@NonNull DTMFEvent event);
}
