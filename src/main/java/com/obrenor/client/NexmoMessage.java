package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.obrenor.clientcore.model.enums.EMessageEventType;
import com.obrenor.clientcore.model.events.message.Message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * This object represents simple text message with the ability to deliver attachments.
 */
public class NexmoMessage implements Serializable, Parcelable {
    private static final String TAG = NexmoMessage.class.getName();
    private final EMessageEventType messageType;
    /**
     * This is the payload map built by the factory methods. The typed fields mirror parts of it,
     * for example fromImage("u") gives content {"image": {"url": "u"}} and imageUrl "u".
     */
    private final HashMap content;
    private final String text;
    private final String imageUrl;
    private final String vcardUrl;
    private final String audioUrl;
    private final String videoUrl;
    private final String fileUrl;
    private final NexmoMessageTemplateContent templateContent;
    private final NexmoMessageTemplateWhatsapp templateWhatsapp;
    /**
     * custom is set only by fromCustomObject or by a core message that has one. Every other
     * factory leaves it null.
     */
    private final HashMap custom;
    private final NexmoMessageLocation location;

    /**
     * Constructor taking all message fields. Please use the fromText, fromImage etc if you wish to create
     * this object
     * @see NexmoMessage#fromText
     * @see NexmoMessage#fromImage
     * @see NexmoMessage#fromVCard
     * @see NexmoMessage#fromAudio
     * @see NexmoMessage#fromVideo
     * @see NexmoMessage#fromFile
     * @see NexmoMessage#fromTemplate
     * @see NexmoMessage#fromCustomObject
     * @see NexmoMessage#fromLocation
     */
    @VisibleForTesting
    public NexmoMessage(@NonNull final EMessageEventType messageType,
                 @NonNull final HashMap<String, Object> content,
                 @Nullable final String text,
                 @Nullable final String imageUrl,
                 @Nullable final String vcardUrl,
                 @Nullable final String audioUrl,
                 @Nullable final String videoUrl,
                 @Nullable final String fileUrl,
                 @Nullable final NexmoMessageTemplateContent templateContent,
                 @Nullable final NexmoMessageTemplateWhatsapp templateWhatsapp,
                 @Nullable final HashMap<String, Object> custom,
                 @Nullable final NexmoMessageLocation location) {
        // The maps are stored by reference, not copied. Later changes to a caller's map show up in
        // this message and in its equals and hashCode.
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
    }

    /**
     * The template and location wrappers are created only when the core message has them, so
     * absent parts stay null instead of becoming empty wrappers.
     */
    NexmoMessage(Message message) {
      this(message.getMessageType(),
           message.getContent(),
           message.getText(),
           message.getImageUrl(),
           message.getVcardUrl(),
           message.getAudioUrl(),
           message.getVideoUrl(),
           message.getFileUrl(),
           message.getTemplateContent() != null ? new NexmoMessageTemplateContent(message.getTemplateContent()) : null,
           message.getTemplateWhatsapp() != null ? new NexmoMessageTemplateWhatsapp(message.getTemplateWhatsapp()) : null,
           message.getCustom(),
           message.getLocation() != null ? new NexmoMessageLocation(message.getLocation()) : null
      );
    }

    /**
     * Helper method to create a NexmoMessage object which contains just text
     * @return NexmoMessage which contains just the provided text
     */
    public static NexmoMessage fromText(@NonNull final String text) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        // For example, fromText("hi") gives content {"text": "hi"}, with text "hi" and every other
        // typed field null.
        content.put("text", text);

        return new NexmoMessage(EMessageEventType.TEXT, content, text, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which will point to an image
     * @return NexmoMessage which contains just the provided image url
     */
    public static NexmoMessage fromImage(@NonNull final String imageUrl) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> url = new HashMap<String, Object>();
        // Each URL factory nests the URL under its type key, for example {"image": {"url":
        // imageUrl}}, and sets only the matching typed field.
        url.put("url", imageUrl);
        content.put("image", url);

        return new NexmoMessage(EMessageEventType.IMAGE, content, null, imageUrl, null, null, null, null, null, null, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which will point to a vcard attachment
     * @return NexmoMessage which contains just the provided vcard url
     */
    public static NexmoMessage fromVCard(@NonNull final String vcardUrl) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> url = new HashMap<String, Object>();
        url.put("url", vcardUrl);
        content.put("vcard", url);

        return new NexmoMessage(EMessageEventType.VCARD, content, null, null, vcardUrl, null, null, null, null, null, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which will point to an audio attachment
     * @return NexmoMessage which contains just the provided audio url
     */
    public static NexmoMessage fromAudio(@NonNull final String audioUrl) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> url = new HashMap<String, Object>();
        url.put("url", audioUrl);
        content.put("audio", url);

        return new NexmoMessage(EMessageEventType.AUDIO, content, null, null, null, audioUrl, null, null, null, null, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which will point to a video attachment
     * @return NexmoMessage which contains just the provided video url
     */
    public static NexmoMessage fromVideo(@NonNull final String videoUrl) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> url = new HashMap<String, Object>();
        url.put("url", videoUrl);
        content.put("video", url);

        return new NexmoMessage(EMessageEventType.VIDEO, content, null, null, null, null, videoUrl, null, null, null, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which will point to a file attachment
     * @return NexmoMessage which contains just the provided file url
     */
    public static NexmoMessage fromFile(@NonNull final String fileUrl) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> url = new HashMap<String, Object>();
        url.put("url", fileUrl);
        content.put("file", url);

        return new NexmoMessage(EMessageEventType.FILE, content, null, null, null, null, null, fileUrl, null, null, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which will point to a whatsapp template.
     *
     * @param templateContent The content of the whatsapp template that we want to use.
     * @param templateWhatsapp The whatsapp policy and locale information.
     * @return NexmoMessage which contains whatsapp template, locale and policy.
     */
    public static NexmoMessage fromTemplate(@NonNull final NexmoMessageTemplateContent templateContent,
                                            @NonNull final NexmoMessageTemplateWhatsapp templateWhatsapp) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> templateParams = new HashMap<String, Object>();
        HashMap<String, Object> whatsappParams = new HashMap<String, Object>();
        // name, policy and locale are always put, even when they are null. parameters is put only
        // when it is non-null, so the key is absent rather than null.
        templateParams.put("name", templateContent.getName());
        if(templateContent.getParameters() != null) {
            templateParams.put("parameters", templateContent.getParameters());
        }
        whatsappParams.put("policy", templateWhatsapp.getPolicy());
        whatsappParams.put("locale", templateWhatsapp.getLocale());
        content.put("template", templateParams);
        content.put("whatsapp", whatsappParams);

        return new NexmoMessage(EMessageEventType.TEMPLATE, content, null,
                null, null, null, null,
                null, templateContent, templateWhatsapp, null, null);
    }

    /**
     * Helper method to create a NexmoMessage object which contains a custom object.
     * From the custom hashmap individual object properties can be accessed by {@link NexmoMessage#getCustom()}.
     * In case you need full custom JSON payload please use {@link NexmoMessage#getContent()}.
     * @param customObject is the custom object that you want to send.
     * @return NexmoMessage which contains the provided custom object.
     */
    public static NexmoMessage fromCustomObject(@NonNull final HashMap<String, Object> customObject) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        // The same map object sits under "custom" in content and is also stored as custom, so a
        // change to it shows in both.
        content.put("custom", customObject);

        return new NexmoMessage(EMessageEventType.CUSTOM, content, null, null, null, null, null, null, null, null, customObject, null);
    }

    /**
     * Helper method to create a NexmoMessage object which contains a location.
     *
     * @param location with the longitude and latitude coordinates.
     * @return NexmoMessage which contains the provided location.
     */
    public static NexmoMessage fromLocation(@NonNull final NexmoMessageLocation location) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        HashMap<String, Object> locationParams = new HashMap<String, Object>();
        // Longitude and latitude are always included. The name and address keys appear only when
        // those values are non-null.
        locationParams.put("longitude", location.getLongitude());
        locationParams.put("latitude", location.getLatitude());
        if(location.getName() != null) {
            locationParams.put("name", location.getName());
        }
        if(location.getAddress() != null) {
            locationParams.put("address", location.getAddress());
        }
        content.put("location", locationParams);

        return new NexmoMessage(EMessageEventType.LOCATION, content, null, null, null, null, null, null, null, null, null, location);
    }

    /**
     * The parcelable constructor
     */
    NexmoMessage(Parcel in) {
        // Reads must follow the exact order used in writeToParcel. The message type travels as its
        // ordinal, so reordering EMessageEventType constants changes what an already-written
        // number decodes to.
        this.messageType = EMessageEventType.values()[in.readInt()];
        this.content = in.readHashMap(HashMap.class.getClassLoader());
        this.text = in.readString();
        this.imageUrl = in.readString();
        this.vcardUrl = in.readString();
        this.audioUrl = in.readString();
        this.videoUrl = in.readString();
        this.fileUrl = in.readString();
        this.templateContent = in.readParcelable(NexmoMessageTemplateContent.class.getClassLoader());
        this.templateWhatsapp = in.readParcelable(NexmoMessageTemplateWhatsapp.class.getClassLoader());
        // custom is null for most message types, and a null map written by writeMap reads back as
        // null.
        this.custom = in.readHashMap(HashMap.class.getClassLoader());
        this.location = in.readParcelable(NexmoMessageLocation.class.getClassLoader());
    }

    /**
     * This method returns the type of this message.
     * @return the message type.
     */
    public EMessageEventType getMessageType() {
        return messageType;
    }

    /**
     * This method returns the raw HashMap that will be turned into a JSON object and sent to the
     * backend. If there is a predefined method for that type of message, this method uses the same
     * HashMap that is used to make the payload for that.
     * @see NexmoMessage#getAudioUrl()
     * @see NexmoMessage#getVcardUrl()
     * @see NexmoMessage#getVideoUrl()
     * @see NexmoMessage#getImageUrl()
     * @see NexmoMessage#getFileUrl()
     * @see NexmoMessage#getTemplateContent()
     * @see NexmoMessage#getTemplateWhatsapp()
     * @see NexmoMessage#getText()
     * @return the raw HashMap that will be turned into a JSON object.
     */
    public HashMap getContent() {
        return content;
    }

    /**
     * This method returns the raw text that will be sent to the server as this message
     * @see NexmoMessage#getContent
     * @return raw text
     */
    public String getText() {
        return text;
    }

    /**
     * This method returns the image url of this message
     * @see NexmoMessage#getContent
     * @return image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * This method returns the vcard file url of this message
     * @see NexmoMessage#getContent
     * @return vcard file url
     */
    public String getVcardUrl() {
        return vcardUrl;
    }

    /**
     * This method returns the video url of this message
     * @see NexmoMessage#getContent
     * @return video url
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * This method returns the audio url of this message
     * @see NexmoMessage#getContent
     * @return audio url
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * This method returns the file url of this message
     * @see NexmoMessage#getContent
     * @return file url
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * This method returns the whatsapp template content of this message.
     * @see NexmoMessage#getContent
     * @return templateContent name and parameters.
     */
    public NexmoMessageTemplateContent getTemplateContent() {
        return templateContent;
    }

    /**
     * This method returns the whatsapp policy and locale information of this message.
     * @see NexmoMessage#getContent
     * @return NexmoMessageTemplateWhatsapp contains template policy and locale data.
     */
    public NexmoMessageTemplateWhatsapp getTemplateWhatsapp() {
        return templateWhatsapp;
    }

    /**
     * This method returns the custom object in HashMap format that was added to the NexmoMessage object.
     * @see NexmoMessage#getContent
     * @return custom raw object in HashMap format.
     */
    public HashMap getCustom() { return custom; }

    /**
     * This method returns a Location object containing Location name, address, latitude, and longitude.
     *
     * @return NexmoMessageLocation containing raw object in Location format.
     */
    public NexmoMessageLocation getLocation() { return location; }

    @Override
    public String toString() {
        // The output includes the full content map and text, so message payloads appear wherever
        // this string is logged.
        return TAG + "{" +
                "messageType='" + messageType + '\'' +
                ", content='" + content + '\'' +
                ", text='" + text + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", vcardUrl='" + vcardUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", templateContent='" + templateContent + '\'' +
                ", templateWhatsapp='" + templateWhatsapp + '\'' +
                ", custom='" + custom + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // messageType must be non-null, because ordinal() on null throws. Any field added here
        // must be read back at the same position in the Parcel constructor.
        dest.writeInt(messageType.ordinal());
        dest.writeMap(content);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(vcardUrl);
        dest.writeString(audioUrl);
        dest.writeString(videoUrl);
        dest.writeString(fileUrl);
        dest.writeParcelable(templateContent, flags);
        dest.writeParcelable(templateWhatsapp, flags);
        dest.writeMap(custom);
        dest.writeParcelable(location, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass can compare equal to a NexmoMessage.
        if (!(o instanceof NexmoMessage)) return false;

        NexmoMessage that = (NexmoMessage) o;

        if (messageType != that.messageType) return false;
        if (!Objects.equals(content, that.content)) return false;
        if (!Objects.equals(text, that.text)) return false;
        if (!Objects.equals(imageUrl, that.imageUrl)) return false;
        if (!Objects.equals(vcardUrl, that.vcardUrl)) return false;
        if (!Objects.equals(audioUrl, that.audioUrl)) return false;
        if (!Objects.equals(videoUrl, that.videoUrl)) return false;
        if (!Objects.equals(fileUrl, that.fileUrl)) return false;
        if (!Objects.equals(templateContent, that.templateContent)) return false;
        if (!Objects.equals(templateWhatsapp, that.templateWhatsapp)) return false;
        if (!Objects.equals(custom, that.custom)) return false;
        return Objects.equals(location, that.location);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, multiplying by 31 at each step, so equal
        // messages hash equally. The maps hash by their contents, so changing a map changes the
        // message's hash.
        int result = messageType.hashCode();
        result = 31 * result + Objects.hashCode(content);
        result = 31 * result + Objects.hashCode(text);
        result = 31 * result + Objects.hashCode(imageUrl);
        result = 31 * result + Objects.hashCode(vcardUrl);
        result = 31 * result + Objects.hashCode(audioUrl);
        result = 31 * result + Objects.hashCode(videoUrl);
        result = 31 * result + Objects.hashCode(fileUrl);
        result = 31 * result + Objects.hashCode(templateContent);
        result = 31 * result + Objects.hashCode(templateWhatsapp);
        result = 31 * result + Objects.hashCode(custom);
        result = 31 * result + Objects.hashCode(location);
        return result;
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects. The field name
     * and type must stay as they are.
     */
    public static final Parcelable.Creator<NexmoMessage> CREATOR
            = new Parcelable.Creator<NexmoMessage>() {
        public NexmoMessage createFromParcel(Parcel in) {
            return new NexmoMessage(in);
        }

        public NexmoMessage[] newArray(int size) {
            return new NexmoMessage[size];
        }
    };
}
