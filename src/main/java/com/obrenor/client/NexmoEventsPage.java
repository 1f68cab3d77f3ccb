/*
 * Wraps a page of one conversation's events and fetches the pages next to it. Core events are
 * mapped through the owning NexmoConversation, and any that map to null or to UNKNOWN are dropped,
 * while page size, cursor, filter and links are kept. getPageRequest asks the core client for a
 * page of this conversation, and getNext and getPrev rewrap each result as a NexmoEventsPage bound
 * to the same conversation, so later paging stays in it. A null result reaches the listener as an
 * empty-result error.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.events.Event;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Used to set a custom NexmoEvent request and also to obtain the result.
 */
public class NexmoEventsPage extends NexmoPage<NexmoEvent> {

    /**
     * Supplies the conversation id for every page request and converts core events; each page
     * built here passes it on to the page that follows.
     */
    private final NexmoConversation conversation;

    public NexmoEventsPage(@NonNull PageResponse<NexmoEvent> pageResponse, NexmoConversation conversation) {
        super(pageResponse);
        this.conversation = conversation;
    }

    /**
     * Converts the raw core page first, then binds it to the conversation so its paging calls stay
     * in that conversation.
     */
    static NexmoEventsPage CreateNexmoEventsPageFromEvent(@NonNull PageResponse<Event> pageResponse, @NonNull final NexmoConversation nexmoConversation) {
        return new NexmoEventsPage(convertEventToNexmoEvent(pageResponse, nexmoConversation), nexmoConversation);
    }

    // Convert a core events page to a nexmo events page
    static PageResponse<NexmoEvent> convertEventToNexmoEvent(final PageResponse<Event> pageResponse, @NonNull final NexmoConversation nexmoConversation){
        final ArrayList<NexmoEvent> resultData = new ArrayList<>();

        for(Event coreEvent : pageResponse.getData()) {
            NexmoEvent nexmoEvent = nexmoConversation.nexmoEventFromCoreEvent(coreEvent);

            // Events that map to null or to UNKNOWN are skipped, so a page can hold fewer items
            // than its page size; for example, three core events with one UNKNOWN give a two-item
            // page.
            if(nexmoEvent != null && nexmoEvent.getEventType() != NexmoEventType.UNKNOWN) {
                resultData.add(nexmoEvent);
            }
        }

        // Only the data list is replaced; the cursor and links come straight from the core page,
        // so paging is not shifted by the filtering.
        return new PageResponse<>(
                pageResponse.getPageSize(),
                pageResponse.getCursor(),
                pageResponse.getFilter(),
                resultData,
                pageResponse.getLinks());
    }

    /**
     * Requests this conversation's events with the given size, cursor, order and filter; the
     * listener gets either the converted page or the core error turned into a NexmoApiError.
     */
    @Override
    void getPageRequest(@NonNull String userId, @NonNull Integer pageSize, @NonNull NexmoPageOrder order,
                        @NonNull String cursor, @NonNull String filter,
                        final @NonNull NexmoRequestListener<NexmoPage<NexmoEvent>> listener) {
        NexmoClient.get().getCoreConversationClient().getEventsPage(conversation.getConversationId(), null, null, pageSize, cursor,
                order, filter, new ICoreAPIActionListener<PageResponse<Event>>() {
                    @Override
                    public void onError(@NonNull CoreConversationApiError error) {
                        listener.onError(NexmoApiError.fromCoreError(error));
                    }
                    @Override
                    public void onSuccess(@Nullable PageResponse<Event> result) {
                        // A success with no body becomes the core empty-result error, so the
                        // listener never receives a null page.
                        if (result == null) {
                            listener.onError(
                                    NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                            return;
                        }
                        listener.onSuccess(new NexmoEventsPage(convertEventToNexmoEvent(result, conversation), conversation));
                    }
                });
    }

    /**
     * Rewraps the base class's page response in a NexmoEventsPage for this conversation so the
     * caller gets the typed page; a null page or page response becomes an empty-result error.
     */
    public void getNext(@NonNull final NexmoRequestListener<NexmoEventsPage> listener) {
        super.getNextPage(new NexmoRequestListener<NexmoPage<NexmoEvent>>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoEvent> result) {
                if (result != null && result.getPageResponse() != null) {
                    listener.onSuccess(new NexmoEventsPage(result.getPageResponse(), conversation));
                    return;
                }
                listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
            }
        });
    }

    /**
     * Same rewrapping and empty-result handling as getNext, for the previous page.
     */
    public void getPrev(@NonNull final NexmoRequestListener<NexmoEventsPage> listener) {
        super.getPrevPage(new NexmoRequestListener<NexmoPage<NexmoEvent>>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoEvent> result) {
                if (result != null && result.getPageResponse() != null) {
                    listener.onSuccess(new NexmoEventsPage(result.getPageResponse(), conversation));
                    return;
                }
                listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NexmoEventsPage)) return false;
        NexmoEventsPage that = (NexmoEventsPage) o;
        // Equality and hash depend on the conversation and the page response, so two pages of
        // one conversation with different events or cursors differ.
        return conversation.equals(that.conversation) && Objects.equals(getPageResponse(), that.getPageResponse());
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversation, getPageResponse());
    }
}
