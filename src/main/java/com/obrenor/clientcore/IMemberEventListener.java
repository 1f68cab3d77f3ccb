package com.obrenor.clientcore;

import com.obrenor.clientcore.model.events.MemberEvent;

/**
 * Receives member events.
 */
public interface IMemberEventListener {
    void onMemberEvent(final MemberEvent event);
}
