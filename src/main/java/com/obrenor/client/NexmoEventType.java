package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Enum for the {@link NexmoEvent} Type.
 */
public enum NexmoEventType {
  /**
   * The Event being parsed is unknown.
   */
  UNKNOWN,


  /**
   * A Text Event.
   */
  TEXT,
  /**
   * A Message Event.
   */
  MESSAGE,
  /**
   * An Attachment Event (e.g. an image).
   */
  ATTACHMENT,
  /**
   * An event was deleted
   */
  EVENT_DELETED,
  /**
   * An event was seen.
   */
  EVENT_SEEN,
  /**
   * An event was delivered to a user.
   *
   * Can be converted to a {@link NexmoDeliveredEvent}
   */
  EVENT_DELIVERED,
  /**
   * An event was submitted.
   */
  EVENT_SUBMITTED,
  /**
   * An event was rejected.
   */
  EVENT_REJECTED,
  /**
   * An event was undeliverable.
   */
  EVENT_UNDELIVERABLE,
  /**
   * A Member Typing Event.
   */
  TYPING,
  /**
   * A Member Event.
   */
  MEMBER,
  /**
   * A Media Event.
   */
  MEDIA,
  /**
   * A Media Action Event.
   */
  MEDIA_ACTION,

  /**
   * A Leg Status Event.
   */
  LEG_STATUS,

  /**
   * A Member Message Status Event.
   */
  MEMBER_MESSAGE_STATUS,

  /**
   * A Custom Event.
   */
  CUSTOM,

  /**
   * A DTMF Event.
   */
  DTMF,

  /**
   * A Leg Transfer Event.
   */
  LEG_TRANSFER;

  /**
   * Case-insensitive, so "event_seen" gives EVENT_SEEN. Returns null, not UNKNOWN, when nothing
   * matches. Constant order also sets the ordinals NexmoEvent writes to parcels, so new constants
   * belong at the end.
   */
  public static NexmoEventType fromString(@NonNull final String id) {
    for (NexmoEventType state : values()) {
      if (id.equalsIgnoreCase(state.name())) {
        return state;
      }
    }
    return null;
  }

}
