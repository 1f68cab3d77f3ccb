/*
 * Pages through a user's sessions, turning each core PageResponse of UserSession into a page of
 * NexmoUserSession. getPageRequest asks the core conversation client for one page and wraps the
 * answer. CreateNexmoUserSessionsPageFromUserSession wraps a response that was already fetched.
 * getNext and getPrev ask the NexmoPage base class for a neighbouring page and rewrap its generic
 * result as this type. Each listener callback reports a null result as an empty-result error
 * instead of calling onSuccess with null.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.user.UserSession;

import java.util.ArrayList;

public class NexmoUserSessionsPage extends NexmoPage<NexmoUserSession> {

    public NexmoUserSessionsPage(@NonNull PageResponse<NexmoUserSession> pageResponse) {
        super(pageResponse);
    }

    @Override
    void getPageRequest(@NonNull final String userId,
                        @NonNull final Integer pageSize,
                        @NonNull final NexmoPageOrder pageOrder,
                        @NonNull final String cursor,
                        @NonNull final String filter,
                        @NonNull final NexmoRequestListener<NexmoPage<NexmoUserSession>> nexmoRequestListener) {
        // Core errors are converted with NexmoApiError.fromCoreError, so the listener only ever
        // receives NexmoApiError values.
        NexmoClient.get().getCoreConversationClient().getUserSessionsPage(userId, pageSize, cursor, pageOrder, new ICoreAPIActionListener<PageResponse<UserSession>>() {
            @Override
            public void onError(@NonNull CoreConversationApiError coreConversationApiError) {
                nexmoRequestListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(@Nullable PageResponse<UserSession> userSessionPageResponse) {
                if(userSessionPageResponse == null){
                    // A null response becomes emptyResultError, so onSuccess here is never given
                    // null.
                    nexmoRequestListener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                } else {
                    nexmoRequestListener.onSuccess(new NexmoUserSessionsPage(convertUserSessionToNexmoUserSession(userSessionPageResponse)));
                }
            }
        });
    }

    static NexmoUserSessionsPage CreateNexmoUserSessionsPageFromUserSession(@NonNull PageResponse<UserSession> pageResponseIn) {
        // Has no null handling of its own: the response and its data list must be non-null, or the
        // conversion throws.
        return new NexmoUserSessionsPage(convertUserSessionToNexmoUserSession(pageResponseIn));
    }

    /**
     * Copies page size, cursor, filter and links unchanged and rebuilds only the data list, with
     * one NexmoUserSession per UserSession keeping its id and embedded info. For example, 3
     * sessions in give 3 sessions out, in the same order, and an empty list gives an empty page
     * that still carries the original cursor and links.
     */
    static PageResponse<NexmoUserSession> convertUserSessionToNexmoUserSession(final PageResponse<UserSession> userSessionPageResponse){
        ArrayList<NexmoUserSession> nexmoUserSessions = new ArrayList<>();
        for (UserSession userSession: userSessionPageResponse.getData()) {
            NexmoUserSession nexmoUserSession = new NexmoUserSession(userSession.getId(), userSession.getUserSessionEmbeddedInfo());
            nexmoUserSessions.add(nexmoUserSession);
        }
        return new PageResponse<>(userSessionPageResponse.getPageSize(), userSessionPageResponse.getCursor(), userSessionPageResponse.getFilter(), nexmoUserSessions, userSessionPageResponse.getLinks());
    }

    public void getNext(@NonNull final NexmoRequestListener<NexmoUserSessionsPage> nexmoRequestListener) {
        super.getNextPage(new NexmoRequestListener<NexmoPage<NexmoUserSession>>() {
            @Override
            public void onError(@NonNull NexmoApiError nexmoApiError) {
                nexmoRequestListener.onError(nexmoApiError);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoUserSession> nexmoPage) {
                // A missing page and a page without a response are both treated as an empty
                // result, since the wrapper constructor requires a non-null PageResponse.
                if (nexmoPage == null || nexmoPage.getPageResponse() == null) {
                    nexmoRequestListener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                } else {
                    // The generic page's response is reused rather than converted again, because
                    // its items are already NexmoUserSession.
                    nexmoRequestListener.onSuccess(new NexmoUserSessionsPage(nexmoPage.getPageResponse()));
                }
            }
        });
    }

    public void getPrev(@NonNull final NexmoRequestListener<NexmoUserSessionsPage> nexmoRequestListener) {
        super.getPrevPage(new NexmoRequestListener<NexmoPage<NexmoUserSession>>() {
            @Override
            public void onError(@NonNull NexmoApiError nexmoApiError) {
                nexmoRequestListener.onError(nexmoApiError);
            }

            @Override
            public void onSuccess(@Nullable NexmoPage<NexmoUserSession> nexmoPage) {
                // Same null handling as getNext, so both directions report empty results alike.
                if (nexmoPage == null || nexmoPage.getPageResponse() == null) {
                    nexmoRequestListener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                } else {
                    nexmoRequestListener.onSuccess(new NexmoUserSessionsPage(nexmoPage.getPageResponse()));
                }
            }
        });
    }
}
