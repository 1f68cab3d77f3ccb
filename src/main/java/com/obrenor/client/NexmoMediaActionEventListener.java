package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Interface to listen to media action events.
 */
public interface NexmoMediaActionEventListener {

    /**
     * Event raised when mute media action is performed on a member in conversation.
     *
     * @param event {@link NexmoMediaActionEvent} event that contains the info about the media action
     */
    void onMute(@NonNull final NexmoMediaActionEvent event);

    /**
     * Event raised when earmuff media action is performed on a member in conversation.
     *
     * @param event {@link NexmoMediaActionEvent} event that contains the info about the media action
     */
    void onEarmuff(@NonNull final NexmoMediaActionEvent event);
}
