/*
 * Stand-in for the native WebRTC media engine (minirtcsdk), which cannot be had here. It keeps
 * no real audio or video: it only plays the engine's part towards MRtcManager.
 */
package com.obrenor.minirtcsdk;

import android.content.Context;

import com.obrenor.utils.logger.ILogger;
import com.obrenor.utils.logger.Log;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one session per media id. Enabling or reconnecting media makes an SDP offer from the
 * session's details and hands it to the callback; the rtc id the offer is completed with, and the
 * answer, are kept on the session. Disabling asks the callback to terminate the leg, suspending or
 * resuming audio asks it to send the mute state, and an answer reports the media as connected.
 * Callbacks run on the calling thread.
 */
public class MRTCMedia {
    private static final String TAG = MRTCMedia.class.getName();

    /** Codes of the media status passed to mediaStatusUpdate. */
    private static final int MEDIA_STATUS_CONNECTED = 1;

    private static Context applicationContext;

    private final MRTCMediaCallback callback;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong offerVersion = new AtomicLong();

    private static class Session {
        MediaInfo mediaInfo;
        final EMRTCStreamType audioStreamType;
        final EMRTCStreamType videoStreamType;
        volatile String rtcId;
        volatile String remoteSdp;
        volatile boolean audioSuspended;

        Session(MediaInfo mediaInfo, EMRTCStreamType audioStreamType, EMRTCStreamType videoStreamType, String rtcId) {
            this.mediaInfo = mediaInfo;
            this.audioStreamType = audioStreamType;
            this.videoStreamType = videoStreamType;
            this.rtcId = rtcId;
        }
    }

    public static void initialize(Context context) {
        Log.d(TAG, "MRTCMedia:initialize() context: " + context);
        applicationContext = context;
    }

    public MRTCMedia(MRTCMediaCallback callback, ILogger.eLogLevel logLevel, long logKey, String[] iceServerUrls,
                     boolean useFirstIceCandidate, boolean autoReoffer) {
        Log.d(TAG, "MRTCMedia:MRTCMedia() logLevel: " + logLevel + " iceServerUrls: " + Arrays.toString(iceServerUrls)
                + " useFirstIceCandidate: " + useFirstIceCandidate + " autoReoffer: " + autoReoffer
                + " initialized: " + (applicationContext != null));
        this.callback = callback;
    }

    public void enableMedia(MediaInfo mediaInfo, EMRTCStreamType audioStreamType, EMRTCStreamType videoStreamType,
                            String uuid, String existingRtcId) {
        Log.d(TAG, "MRTCMedia:enableMedia() mediaInfo: " + mediaInfo + " existingRtcId: " + existingRtcId);
        String rtcId = existingRtcId == null || existingRtcId.isEmpty() ? null : existingRtcId;
        Session session = new Session(mediaInfo, audioStreamType, videoStreamType, rtcId);
        sessions.put(mediaInfo.getMediaId(), session);
        sendOffer(mediaInfo.getMediaId(), session, uuid);
    }

    /**
     * Moves the session to the new details; it is then known by the new media id (after a leg
     * transfer, the new conversation's).
     */
    public void updateMediaInfo(String mediaId, MediaInfo mediaInfo) {
        Session session = findSession("updateMediaInfo", mediaId, null);
        if (session != null) {
            session.mediaInfo = mediaInfo;
            sessions.remove(mediaId, session);
            sessions.put(mediaInfo.getMediaId(), session);
        }
    }

    public void reconnectMedia(String mediaId) {
        Session session = findSession("reconnectMedia", mediaId, null);
        if (session != null) {
            // A new offer for the same leg: with an rtc id the host sends it as a re-offer.
            sendOffer(mediaId, session, UUID.randomUUID().toString());
        }
    }

    public void answerReceived(String mediaId, String sdp, String streamId, String rtcId, String uuid) {
        Log.d(TAG, "MRTCMedia:answerReceived() mediaId: " + mediaId + " rtcId: " + rtcId + " streamId: " + streamId);
        Session session = findSession("answerReceived", mediaId, uuid);
        if (session == null) {
            return;
        }
        session.remoteSdp = sdp;
        if (rtcId != null && !rtcId.isEmpty()) {
            session.rtcId = rtcId;
        }
        callback.mediaStatusUpdate(MEDIA_STATUS_CONNECTED, session.rtcId, session.mediaInfo.getConversationId(),
                session.mediaInfo.getMemberId(), mediaId);
    }

    public void disableMedia(String mediaId, String uuid) {
        Log.d(TAG, "MRTCMedia:disableMedia() mediaId: " + mediaId);
        Session session = findSession("disableMedia", mediaId, uuid);
        if (session == null) {
            return;
        }
        sessions.remove(mediaId, session);
        if (session.rtcId == null) {
            // No leg was created on the server yet, so there is nothing to terminate.
            return;
        }
        callback.sendTerminateRtc(session.rtcId, session.mediaInfo.getConversationId(), session.mediaInfo.getMemberId(),
                mediaId, uuid, new SendRtcTerminateHandler() {
                    @Override
                    public void handle(String handlerUuid) {
                        Log.d(TAG, "MRTCMedia:disableMedia() terminated mediaId: " + mediaId);
                    }
                });
    }

    public void suspendMedia(String mediaId, EnumSet<EMRTCMediaType> mediaTypes, String uuid) {
        changeMuteState("suspendMedia", mediaId, mediaTypes, uuid, true);
    }

    public void resumeMedia(String mediaId, EnumSet<EMRTCMediaType> mediaTypes, String uuid) {
        changeMuteState("resumeMedia", mediaId, mediaTypes, uuid, false);
    }

    public void sendDTMFDigits(String mediaId, String digits, int duration, int gap, String uuid) {
        Log.d(TAG, "MRTCMedia:sendDTMFDigits() mediaId: " + mediaId + " digits: " + digits + " duration: " + duration + " gap: " + gap);
        if (findSession("sendDTMFDigits", mediaId, uuid) == null) {
            return;
        }
        // The tones go in-band on the audio stream, one callback per digit played.
        for (char digit : digits.toCharArray()) {
            callback.onSendDTMFCallback(mediaId, String.valueOf(digit), uuid);
        }
    }

    private void changeMuteState(String action, final String mediaId, final EnumSet<EMRTCMediaType> mediaTypes,
                                 String uuid, final boolean isMute) {
        Log.d(TAG, "MRTCMedia:" + action + "() mediaId: " + mediaId + " mediaTypes: " + mediaTypes);
        final Session session = findSession(action, mediaId, uuid);
        // Only audio is muted towards the server; video is only stopped locally.
        if (session == null || !mediaTypes.contains(EMRTCMediaType.AUDIO) || session.audioSuspended == isMute) {
            return;
        }
        session.audioSuspended = isMute;
        final MediaInfo mediaInfo = session.mediaInfo;
        callback.sendMuteState(session.rtcId, mediaInfo.getConversationId(), mediaInfo.getMemberId(), mediaId, isMute,
                mediaTypes, uuid, new SendMuteCompletionHandler() {
                    @Override
                    public void handle(boolean success, String handlerUuid) {
                        if (success) {
                            callback.onMuteStateChanged(session.rtcId, mediaInfo.getConversationId(), mediaInfo.getMemberId(),
                                    mediaId, isMute, mediaTypes, handlerUuid);
                        } else {
                            // The server refused it, so the local state goes back.
                            session.audioSuspended = !isMute;
                        }
                    }
                });
    }

    private void sendOffer(final String mediaId, final Session session, String uuid) {
        MediaInfo mediaInfo = session.mediaInfo;
        String existingRtcId = session.rtcId == null ? "" : session.rtcId;
        callback.sendSdpOffer(makeOffer(mediaId, session), mediaInfo.getConversationId(), mediaInfo.getMemberId(),
                mediaId, uuid, existingRtcId, "", new SendOfferCompilationHandler() {
                    @Override
                    public void handle(String rtcId, String handlerUuid) {
                        Log.d(TAG, "MRTCMedia:sendOffer() mediaId: " + mediaId + " completed with rtcId: " + rtcId);
                        if (sessions.containsValue(session)) {
                            session.rtcId = rtcId;
                        }
                    }
                });
    }

    private String makeOffer(String mediaId, Session session) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(Math.abs((long) mediaId.hashCode())).append(' ')
                .append(offerVersion.incrementAndGet()).append(" IN IP4 127.0.0.1\r\n")
                .append("s=").append(session.mediaInfo.getConversationId()).append("\r\n")
                .append("t=0 0\r\n")
                .append("a=msid-semantic: WMS ").append(session.mediaInfo.getMemberId()).append("\r\n");
        appendMediaSection(sdp, "audio", "111 opus/48000/2", session.audioStreamType);
        if (session.videoStreamType != null && session.videoStreamType != EMRTCStreamType.STREAM_TYPE_NONE) {
            appendMediaSection(sdp, "video", "96 VP8/90000", session.videoStreamType);
        }
        return sdp.toString();
    }

    private static void appendMediaSection(StringBuilder sdp, String kind, String rtpMap, EMRTCStreamType streamType) {
        String payloadType = rtpMap.substring(0, rtpMap.indexOf(' '));
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payloadType).append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:").append(kind).append("\r\n")
                .append("a=").append(direction(streamType)).append("\r\n")
                .append("a=rtpmap:").append(rtpMap).append("\r\n");
    }

    private static String direction(EMRTCStreamType streamType) {
        if (streamType == null) {
            return "inactive";
        }
        switch (streamType) {
            case STREAM_TYPE_SEND:
                return "sendonly";
            case STREAM_TYPE_RECEIVE:
                return "recvonly";
            case STREAM_TYPE_SEND_RECEIVE:
                return "sendrecv";
            default:
                return "inactive";
        }
    }

    /**
     * The session for mediaId, or null after reporting the unknown id through onError.
     */
    private Session findSession(String action, String mediaId, String uuid) {
        Session session = mediaId == null ? null : sessions.get(mediaId);
        if (session == null) {
            Log.w(TAG, "MRTCMedia:" + action + "() unknown mediaId: " + mediaId);
            JSONObject data = new JSONObject();
            try {
                data.put("media_id", mediaId);
            } catch (JSONException e) {
                Log.w(TAG, "MRTCMedia:findSession() " + e);
            }
            callback.onError(action, uuid, "unknown media id", data);
        }
        return session;
    }
}
