package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Message events listener - used to receive message events and different receipts
 */
public interface NexmoMessageEventListener {

    /**
     * This method is invoked when a text message event arrives
     * @param textEvent contains the text message and its metadata
     */
    void onTextEvent(@NonNull final NexmoTextEvent textEvent);

    /**
     * This method is invoked when a message event different than text or attachment arrive
     * @param messageEvent contains the message, its type and metadata
     */
    void onMessageEvent(@NonNull final NexmoMessageEvent messageEvent);

    /**
     * This method is invoked when an attachment event arrive
     * @param attachmentEvent contains the attachment and its metadata
     */
    void onAttachmentEvent(@NonNull final NexmoAttachmentEvent attachmentEvent);

    /**
     * This method is invoked when an event is deleted
     * @param deletedEvent contains the content deleted and its metadata
     */
    void onEventDeleted(@NonNull final NexmoDeletedEvent deletedEvent);

    /**
     * This method is invoked when a seen receipt arrives
     * @param seenEvent contains the seen receipt and its metadata
     */
    void onSeenReceipt(@NonNull final NexmoSeenEvent seenEvent);

    /**
     * This method is invoked when a delivered receipt arrives
     * @param deliveredEvent contains the delivered receipt and its metadata
     */
    void onDeliveredReceipt(@NonNull final NexmoDeliveredEvent deliveredEvent);

    /**
     * This method is invoked when a submitted receipt arrives
     * @param submittedEvent contains the submitted receipt and its metadata
     */
    void onSubmittedReceipt(@NonNull final NexmoSubmittedEvent submittedEvent);

    /**
     * This method is invoked when a rejected receipt arrives
     * @param rejectedEvent contains the rejected receipt and its metadata
     */
    void onRejectedReceipt(@NonNull final NexmoRejectedEvent rejectedEvent);

    /**
     * This method is invoked when an undeliverable receipt arrives
     * @param undeliverableEvent contains the undeliverable receipt and its metadata
     */
    void onUndeliverableReceipt(@NonNull final NexmoUndeliverableEvent undeliverableEvent);

    /**
     * This method is invoked when a typing indicator arrives
     * @param typingEvent contains the typing indicator and its metadata
     */
    void onTypingEvent(@NonNull final NexmoTypingEvent typingEvent);
}
