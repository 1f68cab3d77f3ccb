package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The prewarm legs of server calls, by their prewarm conversation id. The media layer looks a leg
 * up when it sends the offer, mute state or terminate of that id.
 */
public class NexmoClientPrewarmLegManager {
    private final Map<String, PrewarmLeg> prewarmLegs = new ConcurrentHashMap<>();

    void addPrewarmLeg(@NonNull final String prewarmConversationId, @NonNull final ICoreAPIActionListener<PrewarmLeg> connectionListener) {
        prewarmLegs.put(prewarmConversationId, new PrewarmLeg(connectionListener, prewarmConversationId));
    }

    @Nullable
    public PrewarmLeg findPrewarmLeg(@Nullable final String prewarmConversationId) {
        return prewarmConversationId != null ? prewarmLegs.get(prewarmConversationId) : null;
    }

    /**
     * The id the media of a conversation runs under: the prewarm conversation id of the leg that
     * joined it in a server call, else the conversation id itself.
     */
    @NonNull
    String getMediaId(@NonNull final String conversationId) {
        for (PrewarmLeg prewarmLeg : prewarmLegs.values()) {
            if (conversationId.equals(prewarmLeg.getConversationId())) {
                return prewarmLeg.getPrewarmConversationId();
            }
        }
        return conversationId;
    }

    public void removePrewarmLeg(@Nullable final String prewarmConversationId) {
        if (prewarmConversationId != null) {
            prewarmLegs.remove(prewarmConversationId);
        }
    }
}
