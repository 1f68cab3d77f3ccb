package com.obrenor.client;

/**
 * Implemented by the app to learn about conversations the SDK creates.
 */
public interface NexmoNewConversationListener {
    /**
     * Will be called when a new {@link NexmoConversation}'s instance is created by the SDK.
     *
     * @param conversation The {@link NexmoConversation} instance that was created by the SDK.
     *
     */
    void onNewConversation(NexmoConversation conversation);
}
