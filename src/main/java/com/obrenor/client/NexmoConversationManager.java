/*
 * Keeps an in-memory index of conversations keyed by conversation id in a concurrent map.
 * setConversations replaces the whole index, addOrUpdateConversation inserts or overwrites one
 * entry, findConversation returns the entry for an id or null, and getConversations exposes the
 * stored values.
 */
package com.obrenor.client;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obrenor.clientcore.utils.Log;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class NexmoConversationManager {
    private static final String TAG = NexmoConversationManager.class.getName();

    private ConcurrentMap<String, NexmoConversation> conversationsMap = new ConcurrentHashMap<>();

    NexmoConversationManager() {
        Log.d(TAG, "NexmoConversationManager:NexmoConversationManager() ");
    }

    @SuppressWarnings("unused")
    public void setConversations(@NonNull List<NexmoConversation> conversations) {
        // Clearing first drops ids missing from the new list, and an empty list leaves the index
        // empty; if the list repeats an id, the later entry wins.
        if (!conversationsMap.isEmpty()) {
            conversationsMap.clear();
        }
        for (NexmoConversation conversation : conversations) {
            conversationsMap.put(conversation.getConversationId(), conversation);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void addOrUpdateConversation(@NonNull NexmoConversation conversation) {
        // Either way the passed conversation ends up stored under its id, overwriting an existing
        // one.
        if (conversationsMap.containsKey(conversation.getConversationId())) {
            conversationsMap.put(conversation.getConversationId(), conversation);
        } else {
            conversationsMap.putIfAbsent(conversation.getConversationId(), conversation);
        }
    }

    @Nullable
    NexmoConversation findConversation(@NonNull String cid) {
        return conversationsMap.get(cid);
    }

    /**
     * This is the map's live view, so later adds and clears show through it.
     */
    Collection<NexmoConversation> getConversations() {
        return conversationsMap.values();
    }
}
