package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.model.PageResponse;

import java.util.Collection;

/**
 * Page information.
 *
 * The next or prev page links are null when there is no such page.
 */
public abstract class NexmoPage<T> {
    /**
     * Holds this page's data, its links, and the size, order, filter and cursors used to fetch
     * neighbouring pages.
     */
    private final PageResponse<T> pageResponse;

    /* package */ NexmoPage(@NonNull final PageResponse<T> pageResponse) {
        this.pageResponse = pageResponse;
    }

    /**
     * Get the current page.
     * @return The current page.
     */
    public PageResponse<T> getPageResponse() {
        return pageResponse;
    }

    /* package */ abstract void getPageRequest(
            @NonNull final String userId,
            @NonNull final Integer pageSize,
            @NonNull final NexmoPageOrder order,
            @NonNull final String cursor,
            @NonNull final String filter,
            @NonNull final NexmoRequestListener<NexmoPage<T>> listener
    );

    /**
     * Check if there is another page available.
     * @return true if next page exists.
     */
    public boolean isNextPageExist() {
        // A non-null next link is the only signal that another page exists.
        return pageResponse.getLinks().getNext() != null;
    }

    /**
     * Check if a previous page is available.
     * @return true if prev page exists.
     */
    public boolean isPrevPageExist() {
        return pageResponse.getLinks().getPrev() != null;
    }

    /**
     * Get the data of this page (list of T).
     * @return The data included in the page or null.
     */
    public Collection<T> getData() {
        return pageResponse.getData();
    }

    /**
     * Get next page if available.
     * @param listener Listener to be notified with results.
     */
    /* package */ void getNextPage(final NexmoRequestListener<NexmoPage<T>> listener) {
        // The next request keeps this page's size, order and filter; only the cursor changes. It
        // is made for the current user.
        if( isNextPageExist() ){
            getPageRequest(
                    NexmoClient.get().getUser().getId(),
                    pageResponse.getPageSize(),
                    pageResponse.getOrder(),
                    pageResponse.getNextCursor(),
                    pageResponse.getFilter(),
                    listener
            );
        }
        else {
            // A missing page is reported as success with a null page, not as an error. Listeners
            // must accept null.
            listener.onSuccess(null);
        }
    }

    /**
     * Get prev page if available.
     * @param listener listener to be notified with results.
     */
    /* package */ void getPrevPage(final NexmoRequestListener<NexmoPage<T>> listener) {
        if( isPrevPageExist() ){
            getPageRequest(
                    NexmoClient.get().getUser().getId(),
                    pageResponse.getPageSize(),
                    pageResponse.getOrder(),
                    pageResponse.getPrevCursor(),
                    pageResponse.getFilter(),
                    listener
            );
        }
        else {
            listener.onSuccess(null);
        }
    }
}
