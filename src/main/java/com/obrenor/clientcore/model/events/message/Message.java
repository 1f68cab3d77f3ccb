package com.obrenor.clientcore.model.events.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EMessageEventType;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * Represents all the messages that an app can deliver as bundle.
 */
public class Message implements Serializable, Parcelable {

    /**
     * Android calls this to rebuild a Message from a parcel. It delegates to the private Parcel
     * constructor, so both sides share one field order.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {return new Message(source);}

        @Override
        public Message[] newArray(int size) {return new Message[size];}
    };
    private static final String TAG = Message.class.getName();
    private final EMessageEventType messageType;
    /**
     * The constructor stores the caller's map without copying it, and getContent returns that same
     * instance. Changing it from outside changes this message's equals and hashCode.
     */
    private final HashMap content;
    private final String text;
    private final String imageUrl;
    private final String vcardUrl;
    private final String audioUrl;
    private final String videoUrl;
    private final String fileUrl;
    private final MessageTemplateContent templateContent;
    private final MessageTemplateWhatsapp templateWhatsapp;
    private final HashMap custom;
    private final MessageLocation location;

    /**
     * Constructs message object with the given parameters.
     *
     * @param messageType      the type of message
     * @param content          the map that contains the information about the type of message.
     * @param text             text message
     * @param imageUrl         the image url
     * @param vcardUrl         the vcard url
     * @param audioUrl         the audio url
     * @param videoUrl         the video url
     * @param fileUrl          the file url
     * @param templateContent  the template content
     * @param templateWhatsapp the template whatsapp
     * @param custom           the custom
     * @param location         the location
     */
    public Message(@NonNull final EMessageEventType messageType,
                   @NonNull final HashMap<String, Object> content,
                   @Nullable final String text,
                   @Nullable final String imageUrl,
                   @Nullable final String vcardUrl,
                   @Nullable final String audioUrl,
                   @Nullable final String videoUrl,
                   @Nullable final String fileUrl,
                   @Nullable final MessageTemplateContent templateContent,
                   @Nullable final MessageTemplateWhatsapp templateWhatsapp,
                   @Nullable final HashMap<String, Object> custom,
                   @Nullable final MessageLocation location) {
        this.messageType = messageType;
        this.content = content;
        this.text = text;
        this.imageUrl = imageUrl;
        this.vcardUrl = vcardUrl;
        this.audioUrl = audioUrl;
        this.videoUrl = videoUrl;
        this.fileUrl = fileUrl;
        this.templateContent = templateContent;
        this.templateWhatsapp = templateWhatsapp;
        this.custom = custom;
        this.location = location;
        // Logged only after every field is assigned, so toString shows the final values, including
        // text and all URLs.
        Log.d(TAG, toString());
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: type ordinal, content
     * map, six strings, two templates, custom map, location. Reordering one side without the other
     * shifts every later field.
     */
    private Message(Parcel in) {
        // The type travels as its ordinal. Reordering or inserting EMessageEventType constants
        // changes which type comes back. An ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        this.messageType = EMessageEventType.values()[in.readInt()];
        this.content = in.readHashMap(HashMap.class.getClassLoader());
        this.text = in.readString();
        this.imageUrl = in.readString();
        this.vcardUrl = in.readString();
        this.audioUrl = in.readString();
        this.videoUrl = in.readString();
        this.fileUrl = in.readString();
        // readParcelable returns null when writeParcelable was given null, so the nullable
        // template and location fields survive a round trip.
        this.templateContent =
                in.readParcelable(MessageTemplateContent.class.getClassLoader());
        this.templateWhatsapp =
                in.readParcelable(MessageTemplateWhatsapp.class.getClassLoader());
        this.custom = in.readHashMap(HashMap.class.getClassLoader());
        this.location = in.readParcelable(MessageLocation.class.getClassLoader());
        Log.d(TAG, "parcel ctr: " + this.toString());
    }

    /**
     * Gets message type.
     *
     * @return the message type
     */
    public EMessageEventType getMessageType() {
        return messageType;
    }

    /**
     * Gets content attribute of message object.
     *
     * @return the content attribute of message object
     */
    public HashMap getContent() {
        return content;
    }

    /**
     * Gets text attribute of message object.
     *
     * @return the text attribute of message object
     */
    public String getText() {
        return text;
    }

    /**
     * Gets imageUrl attribute of message object.
     *
     * @return the imageUrl attribute of message object
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets vcardUrl attribute of message object.
     *
     * @return the vcardUrl attribute of message object
     */
    public String getVcardUrl() {
        return vcardUrl;
    }

    /**
     * Gets audioUrl attribute of message object.
     *
     * @return the audioUrl attribute of message object
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * Gets videoUrl attribute of message object.
     *
     * @return the videoUrl attribute of message object
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Gets fileUrl attribute of message object.
     *
     * @return the fileUrl attribute of message object
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Gets templateContent attribute of message object.
     *
     * @return the templateContent attribute of message object
     */
    public MessageTemplateContent getTemplateContent() {
        return this.templateContent;
    }

    /**
     * Gets templateWhatsapp attribute of message object.
     *
     * @return the templateWhatsapp attribute of message object
     */
    public MessageTemplateWhatsapp getTemplateWhatsapp() {
        return templateWhatsapp;
    }

    /**
     * Gets custom attribute of message object.
     *
     * @return the custom attribute of message object
     */
    public HashMap getCustom() {
        return this.custom;
    }

    /**
     * Gets location attribute of message object.
     *
     * @return the location attribute of message object
     */
    public MessageLocation getLocation() {
        return this.location;
    }

    /**
     * The multi-line format prints each map through HashMap.toString. Absent fields show as
     * "null".
     */
    @Override
    public String toString() {
        return "Message{\n" +
                " messageType:" + messageType +
                "\ncontent:" + content +
                "\ntext:" + text +
                "\nimageUrl:" + imageUrl +
                "\nvcardUrl:" + vcardUrl +
                "\naudioUrl:" + audioUrl +
                "\nvideoUrl:" + videoUrl +
                "\nfileUrl:" + fileUrl +
                "\ntemplateContent:" + templateContent +
                "\ntemplateWhatsapp:" + templateWhatsapp +
                "\ncustom:" + custom +
                "\nlocation:" + location +
                "\n}";
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // messageType is required. A null type makes ordinal() throw NullPointerException here.
        dest.writeInt(this.messageType.ordinal());
        // writeMap sends each value through Parcel.writeValue, so content and custom may hold only
        // value types Parcel supports. Any other type makes writing throw.
        dest.writeMap(this.content);
        dest.writeString(this.text);
        dest.writeString(this.imageUrl);
        dest.writeString(this.vcardUrl);
        dest.writeString(this.audioUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.fileUrl);
        // flags are passed on so nested parcelables see the same write flags as this message.
        dest.writeParcelable(this.templateContent, flags);
        dest.writeParcelable(this.templateWhatsapp, flags);
        dest.writeMap(this.custom);
        dest.writeParcelable(this.location, flags);
    }

    /**
     * Uses instanceof, so an instance of a subclass can equal a Message. Objects.equals treats two
     * null fields as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Message)) {
            return false;
        }
        Message message = (Message) o;
        if (!Objects.equals(messageType, message.messageType)) {
            return false;
        }
        if (!Objects.equals(content, message.content)) {
            return false;
        }
        if (!Objects.equals(text, message.text)) {
            return false;
        }
        if (!Objects.equals(imageUrl, message.imageUrl)) {
            return false;
        }
        if (!Objects.equals(vcardUrl, message.vcardUrl)) {
            return false;
        }
        if (!Objects.equals(audioUrl, message.audioUrl)) {
            return false;
        }
        if (!Objects.equals(videoUrl, message.videoUrl)) {
            return false;
        }
        if (!Objects.equals(fileUrl, message.fileUrl)) {
            return false;
        }
        if (!Objects.equals(templateContent, message.templateContent)) {
            return false;
        }
        if (!Objects.equals(templateWhatsapp, message.templateWhatsapp)) {
            return false;
        }
        if (!Objects.equals(custom, message.custom)) {
            return false;
        }
        return Objects.equals(location, message.location);
    }

    /**
     * Covers the same twelve fields as equals and must stay in step with it. Each null field
     * contributes 0 before the next multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = messageType != null ? messageType.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (vcardUrl != null ? vcardUrl.hashCode() : 0);
        result = 31 * result + (audioUrl != null ? audioUrl.hashCode() : 0);
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + (fileUrl != null ? fileUrl.hashCode() : 0);
        result = 31 * result + (templateContent != null ? templateContent.hashCode() : 0);
        result = 31 * result + (templateWhatsapp != null ? templateWhatsapp.hashCode() : 0);
        result = 31 * result + (custom != null ? custom.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }
}
