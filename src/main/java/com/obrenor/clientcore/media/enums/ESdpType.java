/*
 * Gives each SDP kind the lowercase string that Sdp stores as its type.
 */
package com.obrenor.clientcore.media.enums;

public enum ESdpType {
    OFFER("offer"),
    ANSWER("answer");

    private final String name;

    ESdpType(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
