package com.obrenor.client;

/**
 * Implemented by the app to learn about conversations this user is invited to.
 */
public interface NexmoReceiveConversationListener {
    /**
     * Will be called when this user is invited to a conversation that is not a call.
     *
     * @param conversation The {@link NexmoConversation} the user was invited to.
     *
     */
    void onNewConversation(NexmoConversation conversation);
}
