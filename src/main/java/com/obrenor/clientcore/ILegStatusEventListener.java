/*
 * Callback that is handed a non-null LegStatusEvent from the core layer.
 */
package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.LegStatusEvent;

public interface ILegStatusEventListener {

   void onLegStatusEvent(@NonNull final LegStatusEvent legStatusEvent);
}
