/*
 * Callback that is handed a non-null CustomEvent from the core layer.
 */
package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.CustomEvent;

public interface ICustomEventListener {
  void onCustomEvent(@NonNull final CustomEvent customEvent) ;
}
