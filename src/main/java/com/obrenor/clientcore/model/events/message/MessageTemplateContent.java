/*
 * Carries a template message's name and its parameter strings, filled only by Gson or by reading a
 * Parcel. The parameters are a plain array, so equals and hashCode go through Arrays rather than
 * Objects to compare contents instead of identity.
 */
package com.obrenor.clientcore.model.events.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * The template of a template message: {"name", "parameters": [String]}.
 */
public class MessageTemplateContent implements Serializable, Parcelable {

    public static final Parcelable.Creator<MessageTemplateContent> CREATOR = new Parcelable.Creator<MessageTemplateContent>() {
        @Override
        public MessageTemplateContent createFromParcel(Parcel source) {return new MessageTemplateContent(source);}

        @Override
        public MessageTemplateContent[] newArray(int size) {return new MessageTemplateContent[size];}
    };

    // Filled by Gson or from a parcel only.
    @SerializedName("name")
    private final String name;
    @SerializedName("parameters")
    private final String[] parameters;

    /**
     * Reads in the order writeToParcel writes: name, parameters.
     */
    private MessageTemplateContent(Parcel in) {
        this.name = in.readString();
        // createStringArray mirrors writeStringArray, so a null array written by writeToParcel
        // comes back as null rather than as an empty array.
        this.parameters = in.createStringArray();
    }

    public String getName() {
        return name;
    }

    /**
     * @return the template parameters, or null when the template has none
     */
    public String[] getParameters() {
        // The field itself is returned, not a copy, so a caller writing into the array changes
        // this object and its hash.
        return parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringArray(parameters);
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageTemplateContent{name='" + name + '\'' + ", parameters=" + Arrays.toString(parameters) + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageTemplateContent that = (MessageTemplateContent) o;
        return Objects.equals(name, that.name) && Arrays.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        // Objects.hash would hash the array by identity, so the name's hash and the content hash
        // of the array are combined by hand. Two separate arrays holding {"a","b"} then give equal
        // hashes, matching Arrays.equals.
        return 31 * Objects.hashCode(name) + Arrays.hashCode(parameters);
    }
}
