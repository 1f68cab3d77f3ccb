/*
 * Request body that starts a knocking call from an app user to a phone number. It carries a client
 * reference, a channel, and a properties object with custom data. The constructor builds the
 * Channel from the rtc id and type. It fixes from to type app with the given user and to to type
 * phone with the given number, so no other endpoint kinds can be expressed. Gson writes these
 * nested objects under channel.from, channel.to and properties.custom_data.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class KnockingNewInfo extends RequestInfo {

    @SerializedName("client_ref")
    private final String clientReference;

    @SerializedName("channel")
    public final Channel channel;

    @SerializedName("properties")
    public final Properties properties;

    /**
     * rtcId comes second here but first in the Channel constructor, so take care when the
     * arguments are passed on. customData is wrapped as given, without a copy.
     */
    public KnockingNewInfo(@NonNull final String clientReference, @NonNull final String rtcId, final String type, final String userName,
                           final String phoneNumber, final HashMap<String, Object> customData) {

        this.channel = new Channel(rtcId, type, userName, phoneNumber);
        this.clientReference = clientReference;
        this.properties = new Properties(customData);
    }


    /**
     * Public and static, so callers can read the custom data back through the public properties
     * field.
     */
    public static class Properties {
        @SerializedName("custom_data")
        public final HashMap<String, Object> customData;

        public Properties(final HashMap<String, Object> customData) {
            this.customData = customData;
        }
    }

    static class Channel {
        @SerializedName("type")
        public final String type;
        @SerializedName("from")
        public final From from;
        @SerializedName("to")
        public final To to;
        @SerializedName("id")
        public final String rtcId;

        Channel(final String rtcId, final String type, final String user,
                final String number) {
            this.rtcId = rtcId;
            this.type = type;
            // The endpoint kinds are fixed strings. Callers choose the user and the number, but
            // not their types.
            this.from = new From("app", user);
            this.to = new To("phone", number);
        }

        static class From {
            @SerializedName("type")
            public final String type;
            @SerializedName("user")
            public final String user;

            From(final String type, final String user) {
                this.type = type;
                this.user = user;
            }
        }

        static class To {
            @SerializedName("type")
            public final String type;
            @SerializedName("number")
            public final String number;

            To(final String type, final String number) {
                this.type = type;
                this.number = number;
            }
        }

    }
}
