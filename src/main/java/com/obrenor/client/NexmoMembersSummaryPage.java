package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.member.MemberSummary;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A page of conversation member summaries that belong to a conversation the current user is also a part of.
 * Refer to {@link NexmoPage}  for information about paging the data and about {@link NexmoMemberSummary}
 * for information about the data in a page.
 */
public class NexmoMembersSummaryPage extends NexmoPage<NexmoMemberSummary> {
    private final NexmoConversation conversation;

    /**
     * Converting a page response of {@link MemberSummary} to {@link NexmoMemberSummary}
     * which is needed for a NexmoMembersSummaryPage.
     *
     * @param pageResponse A page response of {@link MemberSummary}.
     * @param conversationId The id of the conversation that this belongs to
     * @return A page response of {@link NexmoMemberSummary}.
     */
    static PageResponse<NexmoMemberSummary> convertConversationMemberToNexmoMemberSummary(@NonNull final PageResponse<MemberSummary> pageResponse,
                                                                      @NonNull final String conversationId){

        // Gives one summary per core member, in the same order. Empty data gives an empty list,
        // while page size, cursor, filter and links are still carried over.
        ArrayList<NexmoMemberSummary> nexmoMemberSummaries = new ArrayList<>();
        for(MemberSummary memberSummary : pageResponse.getData()){
            NexmoMemberSummary nexmoMemberSummary = new NexmoMemberSummaryImpl(memberSummary, conversationId);
            nexmoMemberSummaries.add(nexmoMemberSummary);
        }

        return new PageResponse<>(pageResponse.getPageSize(), pageResponse.getCursor(), pageResponse.getFilter(), nexmoMemberSummaries, pageResponse.getLinks());
    }

    public NexmoMembersSummaryPage(@NonNull PageResponse<NexmoMemberSummary> pageResponse,
                     @NonNull NexmoConversation conversation) {
        super(pageResponse);
        this.conversation = conversation;
    }

    @Override
    void getPageRequest(@NonNull String userId, @NonNull Integer pageSize, @NonNull NexmoPageOrder order, @NonNull String cursor, @NonNull String filter, @NonNull final NexmoRequestListener<NexmoPage<NexmoMemberSummary>> listener) {
        // Always requests members of this page's conversation. Each result is bound to the same
        // conversation, so later paging stays on it.
        NexmoClient.get().getCoreConversationClient().getMembersPage(conversation.getConversationId(), null, null, pageSize, cursor, order, new ICoreAPIActionListener<PageResponse<MemberSummary>>() {

            @Override
            public void onSuccess(@Nullable PageResponse<MemberSummary> result) {
                // A null result goes to onError as an empty-result error, so a successful callback
                // never carries a null page.
                if(result == null){
                    listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                    return;
                }

                // The core summaries are converted with this conversation's id, so every summary
                // on the new page names the same conversation.
                listener.onSuccess(new NexmoMembersSummaryPage(convertConversationMemberToNexmoMemberSummary(result, conversation.getConversationId()), conversation));
            }

            @Override
            public void onError(@NonNull CoreConversationApiError error) {
                listener.onError(NexmoApiError.fromCoreError(error));
            }
        });
    }

    /**
     * Attempts to fetch the next page of member summaries for the conversation, once this operation
     * completes then the listener would get a {@link NexmoMembersSummaryPage} with the next page data.
     *
     * @param listener to trigger once request completes
     * @see NexmoRequestListener
     */
    public void getNext(@NonNull final NexmoRequestListener<NexmoMembersSummaryPage> listener) {
        // Turns the generic page from the base class into a NexmoMembersSummaryPage bound to the
        // same conversation. Errors are passed on unchanged.
        super.getNextPage(new NexmoRequestListener<NexmoPage<NexmoMemberSummary>>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoMemberSummary> result) {
                // A missing page or page response becomes an empty-result error, so the listener's
                // onSuccess only ever gets a usable page.
                if (result != null && result.getPageResponse() != null) {
                    listener.onSuccess(new NexmoMembersSummaryPage(result.getPageResponse(), conversation));
                } else {
                    listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                }
            }
        });
    }

    /**
     * Attempts to fetch the previous page of member summaries for the conversation, once this operation
     * completes then the listener would get a {@link NexmoMembersSummaryPage} with the previous page data.
     *
     * @param listener to trigger once request completes
     * @see NexmoRequestListener
     */
    public void getPrev(@NonNull final NexmoRequestListener<NexmoMembersSummaryPage> listener) {
        super.getPrevPage(new NexmoRequestListener<NexmoPage<NexmoMemberSummary>>() {
            @Override
            public void onError(@NonNull NexmoApiError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoMemberSummary> result) {
                // Same rule as getNext: a missing page or page response is reported as an
                // empty-result error, not as success.
                if (result != null && result.getPageResponse() != null) {
                    listener.onSuccess(new NexmoMembersSummaryPage(result.getPageResponse(), conversation));
                } else {
                    listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The conversation and the page response are compared, so two pages of the same
        // conversation with different data or cursors differ. Because of instanceof a subclass
        // can be equal too.
        if (!(o instanceof NexmoMembersSummaryPage)) return false;
        NexmoMembersSummaryPage that = (NexmoMembersSummaryPage) o;
        return conversation.equals(that.conversation) && Objects.equals(getPageResponse(), that.getPageResponse());
    }

    @Override
    public int hashCode() {
        // Hashes the conversation and the page response, to match equals.
        return Objects.hash(conversation, getPageResponse());
    }
}
