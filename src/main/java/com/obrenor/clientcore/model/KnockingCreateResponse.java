/*
 * Holds the JSON body returned when a knocking is created, with Gson filling the nested private
 * classes from field names and SerializedName keys. The getters flatten that nesting: the user
 * name comes from channel.from, the phone number from channel.to and the creation time from
 * timestamp.
 */
package com.obrenor.clientcore.model;

import com.google.gson.annotations.SerializedName;

/**
 * the response body from BE for knocking request
 */
public class KnockingCreateResponse {
    @SerializedName("id")
    private String knockingId;
    private Channel channel;
    private Timestamp timestamp;

    public String getKnockingId() {
        return knockingId;
    }

    /**
     * When the body had no channel or no from object, Gson leaves that field null and this call
     * throws NullPointerException.
     */
    public String getUserName() {
        return channel.from.userName;
    }

    public String getPhoneNumber() {
        return channel.to.phoneNumber;
    }

    public String getCreatedTimestamp() {
        return timestamp.created;
    }

    private class Channel {
        private From from;
        private To to;

        private class From {
            private String type;
            @SerializedName("user")
            private String userName;
        }

        private class To {
            private String type;
            @SerializedName("number")
            private String phoneNumber;
        }
    }

    private class Timestamp {
        private String created;
    }
}
