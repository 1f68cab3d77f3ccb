/*
 * Lists the stream directions, each tied to an integer id kept in a private field.
 */
package com.obrenor.clientcore.media.enums;

public enum ERtcStreamType {
    NONE(0),
    SEND(1),
    RECEIVE(2),
    SEND_RECEIVE(3);
    private final int id;
    
    ERtcStreamType(final int id) {
        this.id = id;
    }
}
