/*
 * Maps numeric connection codes 1 to 3 onto states.
 */
package com.obrenor.clientcore.model.enums;

public enum EMediaConnectionState {

    CONNECTED,DISCONNECTED,CLOSED;

    /**
     * Any other code, including 0, returns null rather than a constant, so callers must check for
     * it.
     */
    public static EMediaConnectionState getState(final int type) {
        switch (type){
            case 1:
                return CONNECTED;
            case 2:
                return DISCONNECTED;
            case 3:
                return CLOSED;
            default:
                return null;
        }
    }
}
