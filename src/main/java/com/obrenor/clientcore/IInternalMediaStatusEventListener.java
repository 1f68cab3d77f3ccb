/*
 * Callback that is handed a non-null InternalMediaStatusEvent, the media status event type the
 * core layer raises internally.
 */
package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.InternalMediaStatusEvent;

public interface IInternalMediaStatusEventListener {

   void onInternalMediaStatusEvent(@NonNull final InternalMediaStatusEvent  event);
}
