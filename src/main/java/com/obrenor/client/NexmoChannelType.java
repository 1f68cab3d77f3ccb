package com.obrenor.client;

/**
 * The type of a member's channel.
 */
public enum NexmoChannelType {
    APP,
    PHONE,
    SIP,
    WEBSOCKET,
    VBC,
    SMS,
    MMS,
    WHATSAPP,
    VIBER,
    MESSENGER
}
