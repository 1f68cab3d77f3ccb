package com.obrenor.client;

/**
 * The message status event listener.
 */
public interface NexmoMemberMessageStatusEventListener {

    /**
     * On member message status event.
     *
     * @param memberMessageStatusEvent the member message status event.
     */
    void onMemberMessageStatusEvent(NexmoMemberMessageStatusEvent memberMessageStatusEvent);
}
