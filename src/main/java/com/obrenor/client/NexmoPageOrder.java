/*
 * Pairs each page order with its lowercase string form and converts a string back into an order.
 */
package com.obrenor.client;

/**
 * Page Order.
 */
public enum NexmoPageOrder {
    /**
     * Ascendent order.
     */
    NexmoMPageOrderAsc("asc"),
    /**
     * Descendent order.
     */
    NexmoPageOrderDesc("desc");

    private final String value;

    NexmoPageOrder(String value) {
        this.value = value;
    }

    public static NexmoPageOrder fromString(String value) {
        for (NexmoPageOrder nexmoPageOrder : values()) {
            if (nexmoPageOrder.value.equals(value)) {
                return nexmoPageOrder;
            }
        }
        // Matching is case-sensitive with an ascending fallback: "desc" gives NexmoPageOrderDesc,
        // while "DESC", null or any unknown string gives NexmoMPageOrderAsc.
        return NexmoMPageOrderAsc;
    }

    public String getValue() {
        return this.value;
    }
}
