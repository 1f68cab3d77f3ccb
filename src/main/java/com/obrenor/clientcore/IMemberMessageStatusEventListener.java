package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;

/**
 * Receives member message status events; the event is annotated non-null.
 */
public interface IMemberMessageStatusEventListener {
  void onMemberMessageStatusEvent(@NonNull final  MemberMessageStatusEvent event);
}
