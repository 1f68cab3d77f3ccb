/*
 * Maps SIP call status words onto states.
 */
package com.obrenor.clientcore.model.enums;

public enum ESipState {

    RINGING("ringing"),
    ANSWERED("answered"),
    HANGUP("hangup"),
    STATUS("status"),
    UNKNOWN("");

    private final String id;

    ESipState(String id) {
        this.id = id;
    }

    /**
     * Uses case-sensitive equals on the constant's id, so a null state returns UNKNOWN and
     * "Ringing" also gives UNKNOWN.
     */
    public static ESipState getState(String state) {
        for(ESipState e : values()) {
            if (e.id.equals(state)) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public String getDescription() {
        return this.id;
    }
}
