/*
 * Pairs a knocking-member listener with its TimeoutHandler so both can be kept and looked up
 * together for one pending request. Both are fixed at construction and only read afterwards.
 */
package com.obrenor.client;

import com.obrenor.clientcore.IKnockingMemberRequestListener;
import com.obrenor.clientcore.utils.TimeoutHandler;

public class PendingServerKnockingRequest {
   private final IKnockingMemberRequestListener knockingListener;
   private final TimeoutHandler timeoutHandler;

    public PendingServerKnockingRequest(IKnockingMemberRequestListener memberListener, TimeoutHandler timeoutHandler) {
        knockingListener = memberListener;
        this.timeoutHandler = timeoutHandler;
    }

    public IKnockingMemberRequestListener getKnockingListener() {
        return knockingListener;
    }

    public TimeoutHandler getTimeoutHandler() {
        return timeoutHandler;
    }
}
