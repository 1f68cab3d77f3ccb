/*
 * Turns pages of the user's conversations from the core client into pages the app can use. The
 * getPageRequest override asks the core client for a page of core conversations. It passes that
 * page to CreateNexmoConversationsPageFromConversation, which fetches this user's member for every
 * conversation at once and reports either one finished page or one error. getNext and getPrev wrap
 * the base class's page navigation so the app gets a NexmoConversationsPage and not a plain
 * NexmoPage. Every result and error reaches the caller only through NexmoRequestListener
 * callbacks.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.member.Member;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A page of the logged-in user's conversations.
 */
public class NexmoConversationsPage extends NexmoPage<NexmoConversation> {

    public NexmoConversationsPage(@NonNull PageResponse<NexmoConversation> pageResponse) {
        super(pageResponse);
    }

    /**
     * Converts a core page. Each conversation is given this user's member, fetched from the server
     * (a conversation without one gets none). The listener gets the page, in the core page's order
     * and with its size, cursor, filter and links, once every member has come back, or the first
     * error.
     */
    static void CreateNexmoConversationsPageFromConversation(@NonNull final PageResponse<Conversation> pageResponse,
                                                             @NonNull final NexmoRequestListener<NexmoPage<NexmoConversation>> listener) {
        // The position of each conversation in this list is the slot its member reply fills below.
        final List<Conversation> conversations = new ArrayList<>(pageResponse.getData());
        // Replies fill slots by index, so the finished page keeps the core page's order whatever
        // order the replies arrive in.
        final NexmoConversation[] nexmoConversations = new NexmoConversation[conversations.size()];
        // Counts the member fetches still outstanding. For example, 3 conversations start it at 3,
        // and the page goes out when the third success brings it to 0.
        final AtomicInteger remaining = new AtomicInteger(conversations.size());
        // Lets only the first error through to the listener, because every fetch can fail on its
        // own.
        final AtomicBoolean failed = new AtomicBoolean(false);

        // With no conversations no fetch is started, so the counter would never be decremented;
        // the empty page is delivered at once instead.
        if (conversations.isEmpty()) {
            listener.onSuccess(new NexmoConversationsPage(pageOf(pageResponse, nexmoConversations)));
            return;
        }
        for (int i = 0; i < conversations.size(); i++) {
            // Each callback needs its own final copy of the loop index to know which slot it
            // fills.
            final int index = i;
            final Conversation conversation = conversations.get(i);
            NexmoClient.get().getCoreConversationClient().getConversationMyMember(conversation.getId(), new ICoreAPIActionListener<Member>() {
                @Override
                public void onError(@NonNull CoreConversationApiError error) {
                    // compareAndSet succeeds only for the first error, so the listener gets
                    // onError at most once even when several fetches fail.
                    if (failed.compareAndSet(false, true)) {
                        listener.onError(NexmoApiError.fromCoreError(error));
                    }
                }

                @Override
                public void onSuccess(@Nullable Member myMember) {
                    // A null member still fills the slot, with a conversation that has no member
                    // of its own.
                    nexmoConversations[index] = (myMember != null)
                            ? new NexmoConversation(conversation, new NexmoMemberImpl(myMember))
                            : new NexmoConversation(conversation);
                    // An error never decrements the counter, so after any failure it cannot reach
                    // 0 and the page is never sent. The failed check guards the same case. For
                    // example, with 2 conversations where one fails, the count stops at 1.
                    if (remaining.decrementAndGet() == 0 && !failed.get()) {
                        listener.onSuccess(new NexmoConversationsPage(pageOf(pageResponse, nexmoConversations)));
                    }
                }
            });
        }
    }

    /**
     * Builds the result page from the core page's size, cursor, filter and links, with the filled
     * slots as its data. It is called only when every slot is set or the page is empty.
     */
    private static PageResponse<NexmoConversation> pageOf(PageResponse<Conversation> pageResponse, NexmoConversation[] nexmoConversations) {
        return new PageResponse<>(pageResponse.getPageSize(), pageResponse.getCursor(), pageResponse.getFilter(),
                new ArrayList<>(Arrays.asList(nexmoConversations)), pageResponse.getLinks());
    }

    /**
     * The filter of a conversations page is its state filter.
     */
    @Override
    void getPageRequest(@NonNull String userId, @NonNull Integer pageSize, @NonNull NexmoPageOrder order,
                        @NonNull String cursor, @NonNull String filter,
                        @NonNull final NexmoRequestListener<NexmoPage<NexmoConversation>> listener) {
        // The core call takes the cursor before the order, unlike this method's parameter list.
        NexmoClient.get().getCoreConversationClient().getConversationsPage(userId, pageSize, cursor, order, filter,
                new ICoreAPIActionListener<PageResponse<Conversation>>() {
                    @Override
                    public void onError(@NonNull CoreConversationApiError error) {
                        listener.onError(NexmoApiError.fromCoreError(error));
                    }

                    @Override
                    public void onSuccess(@Nullable PageResponse<Conversation> result) {
                        // A null core page is reported as an empty-result error rather than passed
                        // on.
                        if (result == null) {
                            listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                            return;
                        }
                        CreateNexmoConversationsPageFromConversation(result, listener);
                    }
                });
    }

    /**
     * Forwards errors unchanged and wraps the base page's PageResponse into a
     * NexmoConversationsPage.
     */
    public void getNext(@NonNull final NexmoRequestListener<NexmoConversationsPage> listener) {
        super.getNextPage(new NexmoRequestListener<NexmoPage<NexmoConversation>>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoConversation> result) {
                // A missing result or page response becomes an empty-result error.
                if (result != null && result.getPageResponse() != null) {
                    listener.onSuccess(new NexmoConversationsPage(result.getPageResponse()));
                    return;
                }
                listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
            }
        });
    }

    /**
     * Works the same way as getNext, using the base class's previous-page request.
     */
    public void getPrev(@NonNull final NexmoRequestListener<NexmoConversationsPage> listener) {
        super.getPrevPage(new NexmoRequestListener<NexmoPage<NexmoConversation>>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoConversation> result) {
                // As in getNext, a null result or page response becomes an empty-result error.
                if (result != null && result.getPageResponse() != null) {
                    listener.onSuccess(new NexmoConversationsPage(result.getPageResponse()));
                    return;
                }
                listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
            }
        });
    }
}
