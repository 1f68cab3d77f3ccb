/*
 * Tracks one prewarmed leg. The connection listener and prewarm conversation id are fixed at
 * construction, while the conversation id, connection RTC id and member id are filled in later
 * through setters. The connection outcome is forwarded to the stored listener by onErrorConnecting
 * or onSuccessfullyConnected.
 */
package com.obrenor.client;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;

public class PrewarmLeg {
    private final ICoreAPIActionListener<PrewarmLeg> connectionListener;
    private final String prewarmConversationId;
    private String conversationId;
    private String connectionRtcId;
    private String memberId;

    public PrewarmLeg(ICoreAPIActionListener<PrewarmLeg> connectionListener, String prewarmConversationId) {
        this.connectionListener = connectionListener;
        this.prewarmConversationId = prewarmConversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConnectionRtcId(String rtcId) {
        connectionRtcId = rtcId;
    }

    public String getConnectionRtcId() {
        return connectionRtcId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getPrewarmConversationId() {
        return prewarmConversationId;
    }

    public void onErrorConnecting(CoreConversationApiError apiError) {
        connectionListener.onError(apiError);
    }

    public void onSuccessfullyConnected(String rtcId)
    {
        // Stored before notifying, so the listener, which receives this leg, can already read the
        // RTC id through getConnectionRtcId.
        connectionRtcId = rtcId;
        connectionListener.onSuccess(this);
    }

}
