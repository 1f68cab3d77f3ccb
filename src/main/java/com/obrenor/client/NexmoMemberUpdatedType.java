package com.obrenor.client;

/**
 * What changed in a member: its state, its media, or its leg.
 */
enum NexmoMemberUpdatedType {
    State,
    Media,
    Leg
}
