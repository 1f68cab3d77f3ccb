/*
 * Builds the request body that invites a user into a conversation over a phone channel, shaped for
 * Gson. The constructor fills every field, with fixed "invite" and "phone" values. The only
 * caller-supplied values are the client reference, the user id and the number.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PstnMemberInfo extends RequestInfo implements Serializable {

    @SerializedName("action")
    private final String memberAction;
    @SerializedName("channel")
    private final Channel channel;
    @SerializedName("client_ref")
    private final String clientReference;
    @SerializedName("user_id")
    private final String userId;

    /*******
     * Creates an instance of "PstnMemberInfo"
     * @param clientReference Application client ref
     * @param userId Invitee user id
     * @param phoneNumber User phone number
     */
    public PstnMemberInfo(@NonNull String clientReference, @NonNull String userId, @NonNull String phoneNumber) {
        // Always "invite". Callers cannot choose any other action.
        this.memberAction = "invite";
        this.userId = userId;
        this.channel = new Channel();
        // Safe to assign here because the Channel constructor has already created its To object.
        this.channel.to.phoneNumber = phoneNumber;
        this.clientReference = clientReference;
    }

    /**
     * As an example, userId "u1" and number "123" serialize to channel {to {number "123", type
     * "phone"}, type "phone"} beside action "invite", client_ref and user_id "u1".
     */
    private class Channel implements Serializable {

        @SerializedName("to")
        private final To to;
        @SerializedName("type")
        private String type;

        private Channel() {
            this.to = new To();
            this.type = "phone";
        }

        private class To implements Serializable {

            @SerializedName("number")
            private String phoneNumber;
            @SerializedName("type")
            private String type;

            private To() {
                this.type = "phone";
            }

        }

    }

}
