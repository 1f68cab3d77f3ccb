/*
 * Request body that sets a member's state for a user. Gson writes a user object with id and name,
 * a state string taken from the action's long name, and a channel whose type is always app. Both
 * user fields may be null and are passed through. The action must not be null, because its long
 * name is read in the constructor.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.EMemberAction;

import java.io.Serializable;

public class MemberInfo {
    /*
              {
                "user": {
                    "id": "84e79c8a-9c2f-4e41-8fd3-e7f42e1a6dd9",
                    "name": "blabla this is the user name"
                },
                "state": "joined",
                "channel": {
                    "type": "app"
                }
            }
              */

    @SerializedName(value ="user")
    private final User user;

    @SerializedName(value ="state")
    private final String state;

    @SerializedName(value ="channel")
    private final Channel channel;

    public MemberInfo(@Nullable String userId, @Nullable String userName, @NonNull EMemberAction memberAction) {

        this.user = new User(userId, userName);
        // Uses getLongName, whereas MemberMediaInfo sends the action's short name.
        this.state = memberAction.getLongName();
        this.channel = new Channel();
    }

    /**
     * Serialized as the user object, with keys id and name.
     */
    private static class User implements Serializable {
        @SerializedName(value ="id")
        private final String id;

        @SerializedName(value ="name")
        private final String name;

        public User(@Nullable String id, @Nullable String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Has no constructor arguments; the constant type app is its only serialized content.
     */
    private static class Channel implements Serializable {
        public Channel() {
        }

        @SerializedName(value = "type")
        private final String type = "app";
    }
}
