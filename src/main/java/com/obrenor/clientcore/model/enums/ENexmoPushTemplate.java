/*
 * Selects between the default and custom push templates by name.
 */
package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

public enum ENexmoPushTemplate {

    DEFAULT("default"),
    CUSTOM("custom");

    private final String pushTemplate;

    ENexmoPushTemplate(@NonNull final String pushTemplate) {
        this.pushTemplate = pushTemplate;
    }

    /**
     * Matches ignoring case, so "Custom" gives CUSTOM; a name that matches nothing returns null
     * instead of a fallback constant.
     */
    public static ENexmoPushTemplate getPushTemplate(@NonNull final String pushTemplate) {
        for (ENexmoPushTemplate e : values()) {
            if (e.getPushTemplate().equalsIgnoreCase(pushTemplate)) {
                return e;
            }
        }
        return null;
    }

    public String getPushTemplate() {
        return this.pushTemplate;
    }
}
