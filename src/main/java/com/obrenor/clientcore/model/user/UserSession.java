package com.obrenor.clientcore.model.user;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of a user's sessions, as listed by GET v0.3/users/{id}/sessions:
 * {"id", "_embedded": {"user": User}}.
 */
public class UserSession implements Serializable {

    // Filled by Gson only.
    @SerializedName("id")
    private String id;
    @SerializedName("_embedded")
    private UserSessionEmbeddedInfo userSessionEmbeddedInfo;

    public String getId() {
        return id;
    }

    public UserSessionEmbeddedInfo getUserSessionEmbeddedInfo() {
        return userSessionEmbeddedInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserSession{id='" + id + '\'' + ", embedded=" + userSessionEmbeddedInfo + '}';
    }
}
