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

    public void removePrewarmLeg(@Nullable final String prewarmConversationId) {
        if (prewarmConversationId != null) {
            prewarmLegs.remove(prewarmConversationId);
        }
    }
}
