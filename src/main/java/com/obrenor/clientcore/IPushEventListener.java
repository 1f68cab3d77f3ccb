package com.obrenor.clientcore;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.PushEventInfo;
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MessageEvent;

/**
 * This listener receives push events.
 *
 */

public interface IPushEventListener {


    /**
     * This method is raised when we get a new message in a conversation.
     *
     * @param event          the message event.
     * @param pushEventInfo  a data object contains information to the Listener about the notification and the conversation parameters.
     *                       <ul><li>conversationId: id of the conversation.</li>
     *                       <li>notificationEvent: type of {@code Event} that has sent  push.
     *                       </ul>
     */
    void onMessageEvent(@NonNull MessageEvent event, @NonNull PushEventInfo pushEventInfo);

    /**
     * This method is raised when the member status has been changed in the conversation.
     *
     * @param event          member event
     * @param pushEventInfo  a data object contains information to the Listener about the notification and the conversation parameters.
     *                       <ul><li>conversationId: id of the conversation.</li>
     *                       <li>notificationEvent: type of {@code Event} that has sent push.
     *                       </ul>
     */

    void onMemberEvent(@NonNull MemberEvent event, @NonNull PushEventInfo pushEventInfo);

    /**
     * This method is raised when a custom event is registered.
     *
     * @param event     the custom event
     * @param pushEventInfo  a data object contains information to the Listener about the notification and the conversation parameters.
     *                       <ul><li>conversationId: id of the conversation.</li>
     *                       <li>notificationEvent: type of {@code Event} that has sent  push.
     *                       </ul>
     */
    void onCustomEvent(@NonNull CustomEvent event, @NonNull PushEventInfo pushEventInfo);

}
