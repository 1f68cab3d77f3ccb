/*
 * Request body for a member action that also sets up audio. Gson writes the action's short name, a
 * channel of type app, the client reference, an optional user id and name, and a media object.
 * Media always has audio set to true. Its audio_settings come from an Audio object built from the
 * mute and earmuff flags, with enabled fixed to true.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.enums.EMemberAction;
import com.obrenor.clientcore.model.member.Audio;

import java.io.Serializable;

public class MemberMediaInfo extends RequestInfo implements Serializable {


    /*
            {
          "media": {
            "audio": true,
            "audio_settings": {"earmuffed": false, "enabled": true, "muted": false}
          },
          "channel": {
            "type": "app"
          },
          "action": "join",
          "client_ref" : "9cc6849c-e415-44ee-8174-e120b7bac6db"
        }


         */

    @SerializedName(value = "action")
    private final String memberAction;

    @SerializedName(value = "channel")
    private final Channel channel;

    @SerializedName(value = "client_ref")
    private final String clientReference;

    @SerializedName(value = "user_id")
    private final String userId;

    @SerializedName(value = "user_name")
    private final String username;

    @SerializedName(value ="media")
    private Media media;

    public MemberMediaInfo(@NonNull final String clientReference, @Nullable String userId, @Nullable String username,
                           @NonNull EMemberAction memberAction, boolean muteOn, boolean earmuffOn) {
        this.channel = new Channel();
        // The short name is sent under the action key; MemberInfo uses the long name for state.
        this.memberAction = memberAction.getShortName();
        this.media = null;
        this.clientReference = clientReference;
        this.userId = userId;
        this.username = username;
        // The first argument to Media is true, so audio is always on. For example, muteOn=true and
        // earmuffOn=false give audio true and Audio(false, true, true).
        this.media = new Media(true, muteOn, earmuffOn);
    }

    private class Channel implements Serializable {

        @SerializedName(value = "type")
        private final String type = "app";
    }

    private class Media implements Serializable {
        @SerializedName(value ="audio")
        private final boolean audio;

        @SerializedName(value ="audio_settings")
        private final Audio audioSettings;

        Media(boolean enabled, boolean muteOn, boolean earmuffOn) {
            this.audio = enabled;
            // Passes the flags in earmuffOn, enabled, muteOn order, which differs from Media's own
            // parameter order. Keep this call in step with Audio's constructor, or the muted and
            // earmuffed settings will trade places.
            this.audioSettings = new Audio(earmuffOn, enabled, muteOn);
        }
    }



}
