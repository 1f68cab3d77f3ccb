package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Receives the calls this user is invited to.
 */
public interface NexmoIncomingCallListener {
    void onIncomingCall(@NonNull final NexmoCall call);
}
