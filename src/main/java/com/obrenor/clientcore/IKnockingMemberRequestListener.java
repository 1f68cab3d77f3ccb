/*
 * Outcome callbacks for a knocking member request: a MemberEvent when the member joins, or a
 * CoreConversationApiError on timeout.
 */
package com.obrenor.clientcore;

import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.events.MemberEvent;

public interface IKnockingMemberRequestListener {

    void onMemberJoinEvent(final MemberEvent event);

    void onTimeoutMemberJoinEvent(final CoreConversationApiError error);
}
