package com.obrenor.clientcore.media;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.obrenor.client.NexmoClientPrewarmLegManager;
import com.obrenor.client.PrewarmLeg;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.IRtcManager;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.media.enums.ERtcStreamType;
import com.obrenor.clientcore.media.enums.ESdpType;
import com.obrenor.clientcore.model.PrewarmLegResponse;
import com.obrenor.clientcore.model.enums.EMediaConnectionState;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.clientcore.model.enums.ESuspendState;
import com.obrenor.clientcore.model.events.InternalMediaStatusEvent;
import com.obrenor.clientcore.model.events.Rtc;
import com.obrenor.clientcore.model.request_info.SyncLegResponse;
import com.obrenor.minirtcsdk.EMRTCMediaType;
import com.obrenor.minirtcsdk.EMRTCStreamType;
import com.obrenor.minirtcsdk.MRTCMedia;
import com.obrenor.minirtcsdk.MediaInfo;
import com.obrenor.minirtcsdk.SendHoldCompletionHandler;
import com.obrenor.minirtcsdk.SendMuteCompletionHandler;
import com.obrenor.minirtcsdk.SendOfferCompilationHandler;
import com.obrenor.minirtcsdk.SendRtcTerminateHandler;
import com.obrenor.utils.logger.ILogger;
import com.obrenor.utils.logger.Log;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Bridges MRTCMedia and IRtcNetwork. MRTCMedia receives this instance and calls the public
 * callbacks below, and this class forwards them to the network. mRtcMedia is assigned only in
 * initMedia, so every media action before init throws NullPointerException.
 */
public class MRtcManager implements IRtcManager {
    private static final String TAG = MRtcManager.class.getName();

    /**
     * Both maps are filled once in the static block and only read afterwards. A key without an
     * entry maps to null.
     */
    private static final Map<ERtcStreamType, EMRTCStreamType> streamTypeMap = new HashMap<>();
    private static final Map<EMediaType, EMRTCMediaType> mediaTypeMap = new HashMap<>();
    private MRTCMedia mRtcMedia;
    private ICoreEventListener<InternalMediaStatusEvent> mediaListener;
    private IRtcNetwork rtcNetwork;
    private Context applicationContext;
    private NexmoClientPrewarmLegManager prewarmLegManager;

    static {
        mediaTypeMap.put(EMediaType.AUDIO, EMRTCMediaType.AUDIO);
        mediaTypeMap.put(EMediaType.VIDEO, EMRTCMediaType.VIDEO);

        streamTypeMap.put(ERtcStreamType.NONE, EMRTCStreamType.STREAM_TYPE_NONE);
        streamTypeMap.put(ERtcStreamType.SEND, EMRTCStreamType.STREAM_TYPE_SEND);
        streamTypeMap.put(ERtcStreamType.RECEIVE, EMRTCStreamType.STREAM_TYPE_RECEIVE);
        streamTypeMap.put(ERtcStreamType.SEND_RECEIVE, EMRTCStreamType.STREAM_TYPE_SEND_RECEIVE);
    }

    /**
     * prewarmLegManager stays null with this constructor. sendSdpOffer, sendTerminateRtc and
     * sendMuteState dereference it, so those paths need the other constructor.
     */
    public MRtcManager(){}

    public MRtcManager(NexmoClientPrewarmLegManager prewarmLegManager){
        this.prewarmLegManager = prewarmLegManager;
    }

    @Override
    public void registerToInteralMediaStatusEvents(ICoreEventListener<InternalMediaStatusEvent> listener){
        // Only one listener is held. A second registration replaces the first.
        mediaListener = listener;
    }

    @Override
    public void unregisterToInteralMediaStatusEvents(){
        // After this, mediaStatusUpdate drops every state until a listener is registered again.
        mediaListener = null;
    }

    /**
     * Initializes the Media to be ready to enable or disable media sessions
     *
     * @param rtcNetwork
     * @param context
     * @param logLevel
     * @param logKey
     * @param useFirstIceCandidate
     */
    @Override
    public void init(@NonNull final IRtcNetwork rtcNetwork,
                     @NonNull final Context context, @NonNull final ILogger.eLogLevel logLevel, final long logKey,
                     final String[] iceServerUrls, final boolean useFirstIceCandidate,
                     final boolean autoReoffer) {
        Log.d(TAG, "MRtcManager:init with rtcNetwork: " + rtcNetwork + " context: " + context);
        this.rtcNetwork = rtcNetwork;
        // Only the application context is kept, so the manager does not hold on to the caller's
        // Activity or Service context.
        applicationContext = context.getApplicationContext();
        // initMedia reads applicationContext, so it must run after the assignment above.
        initMedia(logLevel, logKey, iceServerUrls, useFirstIceCandidate, autoReoffer);
    }

    @Override
    public void initMedia(@NonNull ILogger.eLogLevel logLevel, long logKey, String[] iceServerUrls, boolean useFirstIceCandidate, boolean autoReoffer) {
        Log.d(TAG, "MRtcManager:initMedia with logLevel: " + logLevel + " logKey: " + logKey + " iceServerUrls: " + Arrays.toString(iceServerUrls) + " useFirstIceCandidate: " + useFirstIceCandidate);
        // Uses applicationContext from init. Calling initMedia before any init passes null.
        // Calling it again replaces mRtcMedia with a new instance.
        MRTCMedia.initialize(applicationContext);

        // Passing this is what routes the offer, terminate, mute and status callbacks back into
        // this class.
        mRtcMedia = new MRTCMedia(this, logLevel, logKey, iceServerUrls, useFirstIceCandidate, autoReoffer);

    }

    /**
     * Enables a Media session. This is a request to make a new Media object. It is up to client
     * apps to create any local media components before calling this as the application media
     * answer response needs to be processed via IRtcManager.answer
     *
     * @param mediaInfo           Contains Conversation ID, Member ID and other Media settings
     * @param audioStreamType     Stream type for audio
     * @param videoStreamType     Stream type for video
     */
    @Override
    public void enableMedia(@NonNull final MediaInfo mediaInfo,
                            @NonNull final ERtcStreamType audioStreamType,
                            @NonNull final ERtcStreamType videoStreamType) {
        Log.d(TAG, "MRtcManager:enableMedia with mediaInfo: " + mediaInfo + " audioStreamType: " + audioStreamType + " videoStreamType: " + videoStreamType);
        // An empty existingRtcId means there is no existing leg. sendSdpOffer then takes a create
        // path rather than a reoffer.
        enableMedia(mediaInfo, audioStreamType, videoStreamType, "");
    }

    /**
     * Enables a Media session. This is a request to make a new Media object. It is up to client
     * apps to create any local media components before calling this as the application media
     * answer response needs to be processed via IRtcManager.answer
     *
     * @param mediaInfo           Contains Conversation ID, Member ID and other Media settings
     * @param audioStreamType     Stream type for audio
     * @param videoStreamType     Stream type for video
     * @param existingRtcId       The rtc id of the media ID
     */
    @Override
    public void enableMedia(@NonNull final MediaInfo mediaInfo,
                            @NonNull final ERtcStreamType audioStreamType,
                            @NonNull final ERtcStreamType videoStreamType,
                            @NonNull final String existingRtcId) {
        Log.d(TAG,
                "MRtcManager:enableMedia with mediaInfo: " + mediaInfo + " audioStreamType: " + audioStreamType + " videoStreamType: " + videoStreamType + " existingRtcId: " + existingRtcId);
        // Each request gets a fresh random UUID, which MRTCMedia uses to trace the request.
        mRtcMedia.enableMedia(mediaInfo, translateStreamType(audioStreamType), translateStreamType(videoStreamType), UUID.randomUUID().toString(),existingRtcId);
    }

    /**
     * Updates the media information on the server.
     *
     * @param currentMediaId Media ID related to existing media
     * @param mediaInfo      The new media info to send
     */
    @Override
    public void updateMediaInfo(@NonNull final String currentMediaId, @NonNull final MediaInfo mediaInfo) {
        Log.d(TAG, "MRtcManager:updateMediaInfo with currentMediaId: " + currentMediaId + " mediaInfo: " + mediaInfo);
        mRtcMedia.updateMediaInfo(currentMediaId, mediaInfo);
    }

    /**
     * Disables the media session.
     *
     * @param mediaId ID related to existing Media Object
     */
    @Override
    public void disableMedia(@NonNull final String mediaId) {
        Log.d(TAG, "MRtcManager:disableMedia with mediaId: " + mediaId);
        mRtcMedia.disableMedia(mediaId, UUID.randomUUID().toString());
    }

    /**
     * Requests a reconnection on an existing Media Object
     *
     * @param mediaId ID related to existing Media Object
     */
    @Override
    public void reconnectMedia(@NonNull final String mediaId) {
        Log.d(TAG, "MRtcManager:reconnectMedia with mediaId: " + mediaId);
        mRtcMedia.reconnectMedia(mediaId);
    }

    /**
     * Handles and passes the SDP Answer from the {@link com.obrenor.client.NexmoClient}
     *
     * @param mediaId ID related to existing Media Object
     * @param sdp     The sdp received from {@link com.obrenor.client.NexmoClient}
     * @param rtcId   Rtc Id received back from {@link com.obrenor.client.NexmoClient}
     */
    @Override
    public void answer(@NonNull final String mediaId, @NonNull final String sdp, @NonNull final String rtcId) {
        // An empty streamId means no stream is associated with this answer.
        answer(mediaId, sdp, rtcId, "");
    }

    /**
     * Handles and passes the SDP Answer from the {@link com.obrenor.client.NexmoClient}
     *
     * @param mediaId  ID related to existing Media Object
     * @param sdp      The sdp received from {@link com.obrenor.client.NexmoClient}
     * @param rtcId    Rtc Id received back from {@link com.obrenor.client.NexmoClient}
     * @param streamId StreamId to associate the SDP with
     */
    @Override
    public void answer(@NonNull final String mediaId, @NonNull final String sdp, @NonNull final String rtcId, @NonNull final String streamId) {
        Log.d(TAG, "MRtcManager:answer with mediaId: " + mediaId + " sdp: " + sdp + " rtcId: " + rtcId);
        mRtcMedia.answerReceived(mediaId, sdp, streamId, rtcId, UUID.randomUUID().toString());
    }

    /**
     * Mutes any media in a {@link com.obrenor.client.NexmoClient}
     *
     * @param mediaId ID related to existing Media Object
     */
    @Override
    public boolean suspendMedia(@NonNull final String mediaId, @NonNull final EnumSet<EMediaType> mediaTypes) {
        Log.d(TAG, "MRtcManager:suspendMedia with mediaId: " + mediaId + " mediaTypes: " + mediaTypes);
        EnumSet<EMRTCMediaType> types = translateMediaType(mediaTypes);
        // An empty input set, or one that translates to empty, sends no request and returns false.
        if (types.isEmpty()) {
            Log.c(TAG, "MRtcManager:suspendMedia empty types");
            return false;
        }
        // A fresh UUID identifies this suspend request.
        mRtcMedia.suspendMedia(mediaId, types, UUID.randomUUID().toString());
        return true;
    }

    /**
     * Unmutes any media in a {@link com.obrenor.client.NexmoClient}
     *
     * @param mediaId ID related to existing Media Object
     */
    @Override
    public boolean resumeMedia(@NonNull final String mediaId, @NonNull final EnumSet<EMediaType> mediaTypes) {
        Log.d(TAG, "MRtcManager:resumeMedia with mediaId: " + mediaId + " mediaTypes: " + mediaTypes);
        EnumSet<EMRTCMediaType> types = translateMediaType(mediaTypes);
        // Same rule as suspendMedia: nothing is sent for an empty set.
        if (types.isEmpty()) {
            Log.c(TAG, "MRtcManager:resumeMedia empty types");
            return false;
        }
        mRtcMedia.resumeMedia(mediaId, types, UUID.randomUUID().toString());
        return true;
    }

    /**
     * Sends the DTMF information related to the {@link MediaInfo#getConversationId()} sent back from {@link com.obrenor.client.NexmoClient}
     *
     * @param mediaInfo ID related to existing Media Object
     * @param digits    Digit to valid DTMF number
     * @param duration  in MS for the DTMF tone
     * @param gap       gap between successive tones
     */
    @Override
    public void sendDTMFDigits(@NonNull final MediaInfo mediaInfo, @NonNull String digits, @IntRange(from = 40, to = 6000) int duration, @IntRange(from = 50) int gap) {
        Log.d(TAG, "MRtcManager:sendDTMFDigits with mediaInfo: " + mediaInfo + " digits: " + digits + " duration: " + duration + " gap: " + gap);
        // Only the conversation id is taken from mediaInfo. The duration range of 40 to 6000 ms
        // and the minimum gap of 50 are lint annotations and are not checked here.
        mRtcMedia.sendDTMFDigits(mediaInfo.getConversationId(), digits, duration, gap, UUID.randomUUID().toString());
    }

    //region Media private actions and callbacks
    public void sendSdpOffer(@NonNull final String sdp,
                             @NonNull final String conversationId,
                             @NonNull final String memberId,
                             @NonNull final String mediaId,
                             @NonNull final String uuid,
                             @NonNull final String existingRtcId,
                             @NonNull final String streamId,
                             @NonNull final SendOfferCompilationHandler offerHandler) {
        // The uuid parameter is only logged. Each offerHandler call gets a newly generated UUID
        // instead.
        Log.d(TAG, "MRtcManager:sendSdpOffer with sdp:" + sdp +
                " conversationId:" + conversationId +
                " memberId:" + memberId +
                " mediaId: " + mediaId +
                " uuid: " + uuid);

        // Four paths, chosen by two conditions: whether a prewarm leg exists for this
        // conversation, and whether existingRtcId is empty. Of the four, only the plain rtcCreate
        // path leaves the answer to arrive later through answer().
        PrewarmLeg prewarmLeg = prewarmLegManager.findPrewarmLeg(conversationId);

        // Prewarm leg with no existing rtc: a new prewarm leg is created with this offer. Its
        // response already holds the answer SDP.
        if (prewarmLeg != null && existingRtcId.isEmpty()){
            rtcNetwork.createPrewarmLeg(applicationContext, sdp,ESdpType.OFFER, new ICoreAPIActionListener<PrewarmLegResponse>() {
                @Override
                public void onError(CoreConversationApiError apiError) {
                    Log.d(TAG, "MRtcManager:createPrewarmLeg:onError() with apiError: " + apiError);
                    // On failure the prewarm leg is told of the error, and offerHandler is not
                    // called.
                    prewarmLeg.onErrorConnecting(apiError);
                }

                @Override
                public void onSuccess(PrewarmLegResponse data) {
                    Log.d(TAG, "MRtcManager:createPrewarmLeg:onSuccess() with data: " + data);
                    // Order matters here. The leg records the rtc id, then MRTCMedia learns the
                    // rtc id for the offer, and only then is the answer SDP applied through
                    // answer().
                    prewarmLeg.onSuccessfullyConnected(data.getRtcId());
                    offerHandler.handle(data.getRtcId(), UUID.randomUUID().toString());
                    answer(mediaId, data.getAnswerSdp(), data.getRtcId(), streamId);
                }
            });
        }
        else if (prewarmLeg != null && !existingRtcId.isEmpty()) {
            // The reoffer is addressed with the prewarm leg's conversation and member ids, not the
            // ones passed in.
            rtcNetwork.createReoffer(applicationContext, sdp, prewarmLeg.getConversationId(), prewarmLeg.getMemberId(), existingRtcId, new ICoreAPIActionListener<SyncLegResponse>() {
                @Override
                public void onError(CoreConversationApiError apiError) {
                    // On failure offerHandler is never called, so MRTCMedia gets no completion for
                    // this offer.
                    Log.d(TAG, "MRtcManager:sendSdpOffer:onError() with apiError: " + apiError);
                    //Do nothing here
                }

                @Override
                public void onSuccess(SyncLegResponse data) {
                    Log.d(TAG, "MRtcManager:sendSdpOffer:onSuccess() with data: " + data);
                    // The handler gets existingRtcId, while the answer uses the rtc id returned by
                    // the server.
                    offerHandler.handle(existingRtcId, UUID.randomUUID().toString());
                    answer(mediaId, data.getSdp(), data.getRtcId(), streamId);
                }
            });
        } else if (!existingRtcId.isEmpty()) {
            // No prewarm leg but an existing rtc: this is a reoffer under the caller's
            // conversation and member ids.
            rtcNetwork.createReoffer(applicationContext, sdp, conversationId, memberId, existingRtcId, new ICoreAPIActionListener<SyncLegResponse>() {
                @Override
                public void onError(CoreConversationApiError apiError) {
                    Log.d(TAG, "MRtcManager:sendSdpOffer:onError() with apiError: " + apiError);
                    //Do nothing here
                }

                @Override
                public void onSuccess(SyncLegResponse data) {
                    Log.d(TAG, "MRtcManager:sendSdpOffer:onSuccess() with data: " + data);
                    offerHandler.handle(existingRtcId, UUID.randomUUID().toString());
                    answer(mediaId, data.getSdp(), data.getRtcId(), streamId);
                }
            });
        }
        else {
            // New leg without prewarm. The answer SDP is not in this response and is expected
            // through answer(), as the enableMedia docs describe.
            rtcNetwork.rtcCreate(applicationContext, sdp, conversationId, memberId, new ICoreAPIActionListener<Rtc>() {
                @Override
                public void onError(CoreConversationApiError apiError) {
                    Log.d(TAG, "MRtcManager:sendSdpOffer:onError() with apiError: " + apiError);
                    //Do nothing here
                }

                @Override
                public void onSuccess(Rtc data) {
                    Log.d(TAG, "MRtcManager:sendSdpOffer:onSuccess() with data: " + data);
                    // Errors on this path are only logged, and offerHandler is not called.
                    offerHandler.handle(data.getId(), UUID.randomUUID().toString());
                }
            });
        }
    }

    /**
     * Initiates the termination process of the rtc media object. This is a request to tell {@link com.obrenor.client.NexmoClient}
     * to queue the hang up.
     *
     * @param rtcId                  RTPC ID
     * @param conversationId         Conversation ID
     * @param memberId               Member ID associated to Conversation
     * @param mediaId                Media ID associated to Conversation
     * @param uuid                   Request UUID which needs to be passed to the response object
     * @param terminateHandler       The handler object for the callback for success or failure
     */
    public void sendTerminateRtc(@NonNull final String rtcId,
                                 @NonNull String conversationId,
                                 @NonNull String memberId,
                                 @NonNull final String mediaId,
                                 @NonNull final String uuid,
                                 @NonNull final SendRtcTerminateHandler terminateHandler) {
        Log.d(TAG, "MRtcManager:terminateRtc with rtcId:" + rtcId +
                " conversationId:" + conversationId +
                " memberId:" + memberId +
                " uuid: " + uuid);
        // The leg is looked up before removal so its ids can still address the terminate request.
        PrewarmLeg prewarmLeg = prewarmLegManager.findPrewarmLeg(conversationId);
        // Removal happens before the network call, so the prewarm leg is gone whether or not the
        // terminate succeeds.
        prewarmLegManager.removePrewarmLeg(conversationId);
        if(prewarmLeg != null){
            // Both values are replaced together, so the request never mixes a prewarm conversation
            // id with a caller member id.
            conversationId = prewarmLeg.getConversationId();
            memberId = prewarmLeg.getMemberId();
        }
        rtcNetwork.rtcTerminate(applicationContext, conversationId, memberId, rtcId, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "MRtcManager:sendTerminateRtc:onError() with apiError: " + apiError);
                // Error and success both complete the handler, so MRTCMedia always sees the
                // terminate finish.
                terminateHandler.handle(UUID.randomUUID().toString());
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, "MRtcManager:sendTerminateRtc:onSuccess() with data: " + data);
                terminateHandler.handle(UUID.randomUUID().toString());
            }
        });
    }

    /**
     * Initiates the muting/unmuting process. This is a request to tell {@link com.obrenor.client.NexmoClient}
     * to queue the mute state change. The {@link SendMuteCompletionHandler} will return a value indicating if it was
     * successfully queued.
     *
     * @param rtcId                  RTPC ID
     * @param conversationId         Conversation ID
     * @param memberId               Member ID associated to Conversation
     * @param mediaId                Media ID associated to Conversation
     * @param isMute                 If true it request a mute otherwise an unmute
     * @param mediaTypes             Enumset for audio or video mute/unmute
     * @param uuid                   Request UUID which needs to be passed to the response object
     * @param sendMuteCompletionHandler The handler object for the callback for success or failure
     */
    public void sendMuteState(String rtcId, String conversationId, String memberId, String mediaId, boolean isMute, EnumSet<EMRTCMediaType> mediaTypes, @NonNull final String uuid, final SendMuteCompletionHandler sendMuteCompletionHandler) {
        Log.d(TAG, "MRtcManager:sendMuteState with rtcId: " + rtcId + " conversationId: " + conversationId + " memberId: " + memberId + " mediaId: " + mediaId + " isMute: " + isMute + " mediaTypes: " + mediaTypes + " uuid: " + uuid);
        // Unlike terminate, the leg is not removed here, so later mute and terminate calls still
        // resolve to its ids.
        PrewarmLeg prewarmLeg = prewarmLegManager.findPrewarmLeg(conversationId);
        if(prewarmLeg != null){
            conversationId = prewarmLeg.getConversationId();
            memberId = prewarmLeg.getMemberId();
        }
        // A value of true maps to ESuspendState.ON and false maps to OFF.
        rtcNetwork.rtcMute(applicationContext, conversationId, rtcId, memberId, isMute ? ESuspendState.ON : ESuspendState.OFF, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "MRtcManager:sendMuteState:onError() with apiError: " + apiError);
                // false reports that the mute change was not queued, and true on success reports
                // that it was.
                sendMuteCompletionHandler.handle(false, UUID.randomUUID().toString());
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, "MRtcManager:sendMuteState:onSuccess()");
                sendMuteCompletionHandler.handle(true, UUID.randomUUID().toString());
            }
        });
    }

    /**
     * Called when the mute state has changed; only logs the change
     *
     * @param rtcId      RTPC ID
     * @param mediaId    Media ID associated to Conversation
     * @param isMute     If true it request a mute otherwise an unmute
     * @param mediaTypes Enumset for audio or video mute/unmute
     * @param uuid       Request UUID which needs to be passed to the response object
     */
    public void onMuteStateChanged(String rtcId, String conversationId, String memberId, String mediaId, boolean isMute, EnumSet<EMRTCMediaType> mediaTypes, @NonNull final String uuid) {
        Log.d(TAG, "MRtcManager:onMuteStateChanged with rtcId: " + rtcId + " conversationId: " + conversationId + " memberId: " + memberId + " mediaId: " + mediaId + " isMute: " + isMute + " mediaTypes: " + mediaTypes + " uuid: " + uuid);
    }

    /**
     * Hold state requests are not sent; this does nothing.
     *
     * @param rtcId                  RTPC ID
     * @param sdp                    SDP answer generated from the system
     * @param conversationId         Conversation ID
     * @param memberId               Member ID associated to Conversation
     * @param mediaId                Media ID associated to Conversation
     * @param isHold                 If true it requests a hold otherwise an unhold
     * @param mediaTypes             Enumset for audio or video mute/unmute
     * @param uuid                   Request UUID which needs to be passed to the response object
     * @param sendHoldCompletionHandler The handler object for the callback for success or failure
     */
    public void sendHoldState(@NonNull final String rtcId, @NonNull final String sdp, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final String mediaId, final boolean isHold, @NonNull final EnumSet<EMRTCMediaType> mediaTypes, @NonNull final String uuid,
                              @NonNull final SendHoldCompletionHandler sendHoldCompletionHandler) {
    }

    /**
     * Called when the hold state has changed; only logs the change
     *
     * @param rtcId      RTPC ID
     * @param mediaId    Media ID associated to Conversation
     * @param isHold     If true it request a hold otherwise an unhold
     * @param mediaTypes Enumset for audio or video mute/unmute
     * @param uuid       Request UUID which needs to be passed to the response object
     */
    public void onHoldStateChanged(@NonNull final String rtcId, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final String mediaId, final boolean isHold, @NonNull final EnumSet<EMRTCMediaType> mediaTypes, @NonNull final String uuid) {
        Log.d(TAG, "MRtcManager:onHoldStateChanged with rtcId: " + rtcId + " conversationId: " + conversationId + " memberId: " + memberId + " mediaId: " + mediaId + " isHold: " + isHold + " mediaTypes: " + mediaTypes + " uuid: " + uuid);
    }

    /**
     * Called when the earmuff state has changed; only logs the change
     *
     * @param rtcId      RTPC ID
     * @param mediaId    Media ID associated to Conversation
     * @param isEarmuff  If true it request a mute otherwise an unmute
     * @param mediaTypes Enumset for audio or video mute/unmute
     * @param uuid       Request UUID which needs to be passed to the response object
     */
    public void onEarmuffStateChanged(@NonNull final String rtcId, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final String mediaId, final boolean isEarmuff, @NonNull final EnumSet<EMRTCMediaType> mediaTypes, @NonNull final String uuid) {
        Log.d(TAG, "MRtcManager:onEarmuffStateChanged with rtcId: " + rtcId + " conversationId: " + conversationId + " memberId: " + memberId + " mediaId: " + mediaId + " isEarmuff: " + isEarmuff + " mediaTypes: " + mediaTypes + " uuid: " + uuid);
    }


    /**
     * Callback to update states which relate to media connectivity to the server
     *
     * @param status         The media status update
     * @param conversationId Conversation Id
     * @param memberId       Member ID
     * @param mediaId        Media ID
     */
    public void statusUpdate(@NonNull final String status, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final String mediaId) {
        Log.d(TAG, "MRtcManager:statusUpdate with status: " + status + " conversationId: " + conversationId + " memberId: " + memberId + " mediaId: " + mediaId);
    }


    /**
     * Callback to update states which relate to media connectivity to the server
     *
     * @param status         The media status update int value
     * @param rtcId          Rtc Id
     * @param conversationId Conversation Id
     * @param memberId       Member ID
     * @param mediaId        Media ID
     */
    public void mediaStatusUpdate(final int status, final String rtcId, final String conversationId, final String memberId, final String mediaId) {
        Log.d(TAG, "MRtcManager:mediaStatusUpdate with status: " + status + " conversationId: " + conversationId + " memberId: " + memberId + " mediaId: " + mediaId);
        // A status int with no matching state yields null and is dropped without notifying the
        // listener, as is any state while no listener is registered.
        EMediaConnectionState connectionState = EMediaConnectionState.getState(status);
        ICoreEventListener<InternalMediaStatusEvent> listener = mediaListener;

        if (connectionState == null || listener == null) {
            return;
        }

        listener.onEvent(new InternalMediaStatusEvent(memberId, conversationId, rtcId, connectionState));
    }


    /**
     * Callback for DTMF digits success or failure of sending
     *
     * @param mediaId RTC Id
     * @param digit   Digit sent
     * @param uuid    Request UUID
     */
    public void onSendDTMFCallback(@NonNull final String mediaId, @NonNull final String digit, @NonNull final String uuid) {
        Log.d(TAG, "MRtcManager:onSendDTMFCallback with mediaId: " + mediaId + " digit: " + digit + " uuid: " + uuid);
    }

    /**
     * Error response types as strings for a queued action.
     * This contains both connection and parameter related errors
     *
     * @param type             Type related to queued action ID
     * @param uuid             Request UUID provides traceable requests in the library logs related to the queued action
     * @param errorDescription Error response type
     * @param data             Error data which relates to the error type
     */
    public void onError(String type, String uuid, String errorDescription, JSONObject data) {
        Log.d(TAG, "MRtcManager:onError with type: " + type + " uuid: " + uuid + " errorDescription: " + errorDescription);
    }

    //endregion

    //region Translators
    private EnumSet<EMRTCMediaType> translateMediaType(@NonNull final EnumSet<EMediaType> mediaTypes) {
        Log.d(TAG, "MRtcManager:translateMediaType with mediaTypes:" + mediaTypes);
        // Built from the map, so only AUDIO and VIDEO translate. Any other value gives null, and
        // EnumSet.add throws NullPointerException on null.
        EnumSet<EMRTCMediaType> types = EnumSet.noneOf(EMRTCMediaType.class);
        for (EMediaType type : mediaTypes) {
            types.add(mediaTypeMap.get(type));
        }
        return types;
    }

    @VisibleForTesting
    EMRTCStreamType translateStreamType(@NonNull final ERtcStreamType streamType) {
        Log.d(TAG, "MRtcManager:translateStreamType with streamType:" + streamType);
        // Returns null for a stream type without a map entry, and enableMedia passes that null
        // through to MRTCMedia.
        return streamTypeMap.get(streamType);
    }

    //endregion
}
