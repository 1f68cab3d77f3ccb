/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

/**
 * Names a media session: its own id, the conversation and the member it belongs to.
 */
public class MediaInfo {
    private final String mediaId;
    private final String conversationId;
    private final String memberId;

    public MediaInfo(String mediaId, String conversationId, String memberId) {
        this.mediaId = mediaId;
        this.conversationId = conversationId;
        this.memberId = memberId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMemberId() {
        return memberId;
    }

    @Override
    public String toString() {
        return "MediaInfo{mediaId='" + mediaId + "', conversationId='" + conversationId + "', memberId='" + memberId + "'}";
    }
}
