package com.obrenor.clientcore.model.events.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

/**
 * MessageTemplateWhatsapp represents class that stores content like policy and locale.
 */
public class MessageTemplateWhatsapp implements Serializable, Parcelable {

    /**
     * Android uses this to rebuild the template from a parcel via the private constructor.
     */
    public static final Parcelable.Creator<MessageTemplateWhatsapp> CREATOR = new Parcelable.Creator<MessageTemplateWhatsapp>() {
        @Override
        public MessageTemplateWhatsapp createFromParcel(Parcel source) {return new MessageTemplateWhatsapp(source);}

        @Override
        public MessageTemplateWhatsapp[] newArray(int size) {return new MessageTemplateWhatsapp[size];}
    };
    private static final String TAG = MessageTemplateWhatsapp.class.getName();
    private final String policy;
    private final String locale;

    /**
     * Constructs MessageTemplateWhatsapp object with policy and locale.
     *
     * @param policy the message policy
     * @param locale the locale string
     */
    public MessageTemplateWhatsapp(@NonNull final String policy,
                                   @NonNull final String locale) {
        this.policy = policy;
        this.locale = locale;
        // Logged after both fields are set, so the log shows the stored policy and locale.
        Log.d(TAG, toString());
    }

    /**
     * Reads policy and then locale, the same order writeToParcel writes them. Swapping either side
     * swaps the two values.
     */
    private MessageTemplateWhatsapp(Parcel in) {
        this.policy = in.readString();
        this.locale = in.readString();
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    /**
     * Gets message template whatsapp policy attribute of message object.
     *
     * @return message whatsapp policy attribute of MessageTemplateWhatsapp object
     */
    public String getPolicy() {
        return policy;
    }

    /**
     * Gets message template whatsapp locale attribute of message object.
     *
     * @return the locale
     */
    public String getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return "MessageTemplateWhatsapp{\n" +
                " policy:" + policy +
                "\nlocale:" + locale +
                "\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.policy);
        dest.writeString(this.locale);
    }

    /**
     * Two templates are equal when policy and locale match. Matching nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MessageTemplateWhatsapp)) {
            return false;
        }
        MessageTemplateWhatsapp messageTemplateWhatsapp = (MessageTemplateWhatsapp) o;
        if (!Objects.equals(policy, messageTemplateWhatsapp.policy)) {
            return false;
        }
        return Objects.equals(locale, messageTemplateWhatsapp.locale);
    }

    /**
     * A null field contributes 0. With both fields null the hash is 0.
     */
    @Override
    public int hashCode() {
        int result = policy != null ? policy.hashCode() : 0;
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }
}
