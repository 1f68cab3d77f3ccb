/*
 * Lists the colon-prefixed suffixes that mark a message's status.
 */
package com.obrenor.clientcore.model.enums;

public enum  EMessageMarkers {

    SEEN(":seen"),
    DELIVERED(":delivered"),
    SUBMITTED(":submitted"),
    REJECTED(":rejected"),
    UNDELIVERABLE(":undeliverable"),
    UNKNOWN("");

    private final String value;

    EMessageMarkers(String val) {
        this.value = val;
    }

    /**
     * Exact, case-sensitive comparison against each value: ":seen" gives SEEN and ":Seen" gives
     * UNKNOWN. A null argument also gives UNKNOWN, because equals is called on the constant's
     * value.
     */
    public static EMessageMarkers getState(String val) {
        for(EMessageMarkers e : EMessageMarkers.values()) {
            if (e.value.equals(val)) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public String getValue() {
        return value;
    }

}
