/*
 * Holds a WhatsApp template's policy and locale strings, built directly, from a core
 * MessageTemplateWhatsapp, or from a Parcel. The Parcel constructor reads policy and then locale,
 * the order writeToParcel writes them, and swapping either side would put the policy into the
 * locale field. Equality and hashing use both strings, so two instances match only when both
 * policy and locale are equal.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.message.MessageTemplateWhatsapp;

import java.io.Serializable;

/**
 * Whatsapp content.
 */
public class NexmoMessageTemplateWhatsapp implements Serializable, Parcelable {

    private static final String TAG = NexmoMessageTemplateWhatsapp.class.getName();

    private final String policy;
    private final String locale;

    /**
     * Constructor.
     * @param policy Policy
     * @param locale Locale
     */
    public NexmoMessageTemplateWhatsapp(@NonNull final String policy, @NonNull final String locale) {
        this.policy = policy;
        this.locale = locale;
    }

    /* package */
    NexmoMessageTemplateWhatsapp(MessageTemplateWhatsapp messageTemplateWhatsapp) {
        // Delegates to the public constructor, so values from the core model take the same path as
        // values passed directly.
        this(messageTemplateWhatsapp.getPolicy(), messageTemplateWhatsapp.getLocale());
    }

    /* package */ NexmoMessageTemplateWhatsapp(Parcel in) {
        this.policy = in.readString();
        // Must stay second, matching the write order in writeToParcel.
        this.locale = in.readString();
    }

    /**
     * Policy.
     * @return the policy
     */
    public String getPolicy() { return policy; }

    /**
     * Locale.
     * @return the locale
     */
    public String getLocale() { return locale; }

    @Override
    public String toString() {
        return TAG + "{" +
                "policy='" + policy + '\'' +
                ", locale='" + locale + '\'' +
                '}';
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

    public static final Creator<NexmoMessageTemplateWhatsapp> CREATOR = new Creator<NexmoMessageTemplateWhatsapp>() {
        @Override
        public NexmoMessageTemplateWhatsapp createFromParcel(Parcel in) {
            return new NexmoMessageTemplateWhatsapp(in);
        }

        @Override
        public NexmoMessageTemplateWhatsapp[] newArray(int size) {
            return new NexmoMessageTemplateWhatsapp[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoMessageTemplateWhatsapp)) return false;

        NexmoMessageTemplateWhatsapp that = (NexmoMessageTemplateWhatsapp) o;

        if (!policy.equals(that.policy)) return false;
        // Compares both fields with String.equals called on this object's values, which relies on
        // the @NonNull constructor contract.
        return locale.equals(that.locale);
    }

    @Override
    public int hashCode() {
        int result = policy.hashCode();
        // Combines the two hashes with the multiplier 31, so ("a","b") and ("b","a") normally hash
        // differently, in line with equals comparing fields by position.
        result = 31 * result + locale.hashCode();
        return result;
    }

}
