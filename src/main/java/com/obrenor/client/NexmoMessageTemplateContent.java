/*
 * Holds a template's name and optional parameter array, built directly, from a core
 * MessageTemplateContent, or from a Parcel, and carries it through both Parcel and Java
 * serialization. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, name first and then parameters, or a read would put the wrong data in each field.
 * Equality and hashing compare the parameter arrays element by element, so two instances with
 * equal names and equal parameter contents match even when they hold different array objects.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.events.message.MessageTemplateContent;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Template content.
 */
public class NexmoMessageTemplateContent implements Serializable, Parcelable{

    private static final String TAG = NexmoMessageTemplateContent.class.getName();

    private final String name;
    private final String[] parameters;

    /**
     * Constructor.
     * @param name Name of the template
     * @param parameters Parameters for template
     */
    public NexmoMessageTemplateContent(@NonNull final String name, @Nullable final String[] parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    /* package */
    NexmoMessageTemplateContent(MessageTemplateContent messageTemplateContent) {
        // Delegates to the public constructor, so values from the core model are stored exactly as
        // that constructor stores them.
        this(messageTemplateContent.getName(), messageTemplateContent.getParameters());
    }

    /* package */ NexmoMessageTemplateContent(Parcel in) {
        this.name = in.readString();
        // A parameter array written as null by writeStringArray comes back as null here, so null
        // parameters stay distinct from an empty array after a round trip.
        this.parameters = in.createStringArray();
    }

    /**
     * Name of the template
     * @return the name of the template
     */
    public String getName() { return name; }

    /**
     * Parameters for template
     * @return Parameters of the template
     */
    public String[] getParameters() { return parameters; }

    @Override
    @NonNull
    public String toString() {
        return TAG + "{" +
                "name='" + name + '\'' +
                ", parameters='" + parameters + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeStringArray(this.parameters);
    }

    public static final Creator<NexmoMessageTemplateContent> CREATOR = new Creator<NexmoMessageTemplateContent>() {
        @Override
        public NexmoMessageTemplateContent createFromParcel(Parcel in) {
            return new NexmoMessageTemplateContent(in);
        }

        @Override
        public NexmoMessageTemplateContent[] newArray(int size) {
            return new NexmoMessageTemplateContent[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so an instance of a subclass can compare
        // equal to an instance of this class.
        if (!(o instanceof NexmoMessageTemplateContent)) return false;

        NexmoMessageTemplateContent that = (NexmoMessageTemplateContent) o;

        if (!name.equals(that.name)) return false;
        // Arrays.equals compares contents and treats two null arrays as equal, e.g. {"a","b"}
        // matches a separate array {"a","b"}.
        return Arrays.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Arrays.hashCode follows the content-based equals above and yields 0 for a null array, so
        // equal instances always hash alike.
        result = 31 * result + Arrays.hashCode(parameters);
        return result;
    }

}
