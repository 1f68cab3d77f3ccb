/*
 * Turns a Gson JSON element for a paged response into a PageResponse and hands each embedded item
 * to the PageResponseBaseDeserializer given at construction. It re-parses the element into a
 * JsonMap and reads page_size, cursor and event_type from the top level. It then collects the item
 * objects found under _embedded followed by pathData, and builds Links from the href inside each
 * of _links.self, next and prev.
 */
package com.obrenor.clientcore.model;

import androidx.annotation.NonNull;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.obrenor.clientcore.utils.JsonMap;
import com.obrenor.utils.logger.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PageResponseDeserializer<DataType> implements JsonDeserializer<PageResponse<DataType>> {

    private static final String TAG = PageResponseDeserializer.class.getName();
    private final List<String> pathData;
    private final PageResponseBaseDeserializer<?> jsonDataDeserializer;
    private final Class dataTypeClass;


    /**
     * pathData is the key path below _embedded, and dataTypeClass is passed to the item
     * deserializer as its target type.
     */
    public PageResponseDeserializer(@NonNull final List<String> pathData, @NonNull final PageResponseBaseDeserializer<?> jsonDataDeserializer, @NonNull final Class dataTypeClass) {
        this.pathData = pathData;
        this.jsonDataDeserializer = jsonDataDeserializer;
        this.dataTypeClass = dataTypeClass;
    }

    @Override
    public PageResponse<DataType> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonMap jsonMap;
        // Bad JSON syntax is logged and returns null instead of throwing, so callers of Gson get a
        // null page.
        try {
            jsonMap = new JsonMap(json.toString());
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "got bad syntax json " + json.toString());
            return null;
        }

        int pageSize = jsonMap.optInt("page_size");
        String cursor = jsonMap.optString("cursor");
        // The page's filter is filled from the event_type key.
        String filter = jsonMap.optString("event_type");

        // The lookup path is _embedded followed by pathData. With pathData ["conversations"] the
        // items are read from _embedded.conversations.
        List<String> pathEmbeddedData = new ArrayList<>();
        pathEmbeddedData.add("_embedded");
        pathEmbeddedData.addAll(this.pathData);

        JsonMap[] dataJsonArray = jsonMap.getObjectsArrayFromPath(pathEmbeddedData.toArray(new String[0]));

        Collection<DataType> dataList = new ArrayList<>();

        for (JsonMap data : dataJsonArray) {
            // The item deserializer is typed with a wildcard, so each result is cast to DataType
            // without a check.
            dataList.add((DataType) jsonDataDeserializer.deserialize(data, dataTypeClass, context));
        }

        JsonMap links = jsonMap.getJsonMapByPath(new String[]{"_links"});
        String self = links.getStringByPath(new String[]{"self", "href"});
        String next = links.getStringByPath(new String[]{"next", "href"});
        String prev = links.getStringByPath(new String[]{"prev", "href"});

        PageResponse.Links linksObj = new PageResponse.Links(self, next, prev);

        return new PageResponse<>(pageSize, cursor, filter, dataList, linksObj);
    }
}
