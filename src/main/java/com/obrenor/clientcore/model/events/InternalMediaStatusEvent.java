package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaConnectionState;

/**
 * Not an Event subclass and neither Parcelable nor Serializable. It only pairs a member and
 * conversation with an RTC id and a media connection state.
 */
public class InternalMediaStatusEvent {
    /**
     * The tag is taken from MediaEvent's class name.
     */
    private static final String TAG = MediaEvent.class.getName();
    private static final String eventName = "internal:media:status";
    private final String fromMemberId;
    private final String conversationId;
    private final String rtcId;
    private final EMediaConnectionState mediaStatus;

    /**
     * to define internal media status event
     *
     * @param fromMemberId   Member ID
     * @param conversationId conversation ID
     * @param rtcId          rtc id
     * @param mediaStatus    Current status of media in SDK
     */
    public InternalMediaStatusEvent(@NonNull final String fromMemberId, @NonNull final String conversationId,
                                    @NonNull final String rtcId, @NonNull final EMediaConnectionState mediaStatus) {
        // The NonNull annotations are lint hints only; null values are stored as given.
        this.fromMemberId = fromMemberId;
        this.conversationId = conversationId;
        this.rtcId = rtcId;
        this.mediaStatus = mediaStatus;
    }

    /**
     * To get the Member ID
     *
     * @return fromMemberId
     */
    public String getFromMemberId() {
        return fromMemberId;
    }

    /**
     * To get RTC ID
     *
     * @return rtcId
     */
    public String getRtcId() {
        return rtcId;
    }

    /**
     * To get current Media status
     *
     * @return Current media status
     */
    public EMediaConnectionState getMediaStatus() {
        return mediaStatus;
    }
}
