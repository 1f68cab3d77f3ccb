package com.obrenor.clientcore.model.enums;

import androidx.annotation.NonNull;

/**
 * What adding a user to a conversation does: its short name is the request "action" ("join"),
 * its long name the member "state" it leads to ("joined").
 */
public enum EMemberAction {

    JOIN("join", "joined"),
    INVITE("invite", "invited");

    private final String shortName;
    private final String longName;

    EMemberAction(@NonNull final String shortName, @NonNull final String longName) {
        this.shortName = shortName;
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }
}
