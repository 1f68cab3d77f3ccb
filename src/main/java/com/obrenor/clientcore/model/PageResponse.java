/*
 * Represents one page of a paged listing: its size, cursor, optional filter, items and links. The
 * links keep whole hrefs. The order and the next and previous cursors are not stored; each call
 * parses them from the query string of those hrefs with Android's Uri.
 */
package com.obrenor.clientcore.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.NexmoPageOrder;

import java.util.Collection;

public class PageResponse<DataType> {

    private final String TAG = PageResponse.class.getName();

    private final int pageSize;
    private final String cursor;
    private final String filter;
    private final Collection<DataType> data;
    private final Links links;

    /**
     * Holds the href strings of the current, next and previous pages, as PageResponseDeserializer
     * reads them from _links.
     */
    public static class Links {

        private final String TAG = Links.class.getName();

        private final String self;
        private final String next;
        private final String prev;

        public Links(@NonNull final String self, @NonNull final String next, @NonNull final String prev) {
            this.self = self;
            this.next = next;
            this.prev = prev;
        }

        String getSelf() {
            return self;
        }

        public String getNext() {
            return next;
        }

        public String getPrev() {
            return prev;
        }
    }

    public PageResponse(final int pageSize, @NonNull final String cursor
        , @Nullable final String filter, @NonNull final Collection<DataType> data
        , @NonNull final Links links) {

        this.pageSize = pageSize;
        this.cursor = cursor;
        this.filter = filter;
        this.data = data;
        this.links = links;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getCursor() {
        return cursor;
    }

    public String getFilter() {
        return filter;
    }

    public Collection<DataType> getData() {
        return data;
    }

    public Links getLinks() {
        return links;
    }

    /**
     * Takes the order query parameter of the self link, for example desc from a link ending in
     * ?order=desc, and passes it to NexmoPageOrder.fromString. getQueryParameter gives null when
     * the parameter is absent.
     */
    public NexmoPageOrder getOrder() {
        final Uri uri = Uri.parse(this.getLinks().getSelf());
        return NexmoPageOrder.fromString(uri.getQueryParameter("order"));
    }

    /**
     * Returns the cursor query parameter of href. For a link ending in ?cursor=abc&page_size=10 it
     * yields abc, and it yields null when there is no cursor parameter.
     */
    private String getCursor(final String href) {
        final Uri uri = Uri.parse(href);
        return uri.getQueryParameter("cursor");
    }

    /**
     * getNextCursor and getPrevCursor re-parse their link on every call rather than caching the
     * result.
     */
    public String getNextCursor() {
        return this.getCursor(this.getLinks().getNext());
    }

    public String getPrevCursor() {
        return this.getCursor(this.getLinks().getPrev());
    }
}
