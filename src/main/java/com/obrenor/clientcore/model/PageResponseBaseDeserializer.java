package com.obrenor.clientcore.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.obrenor.clientcore.utils.JsonMap;

import java.lang.reflect.Type;

/**
 * Reads one item of a page (PageResponseDeserializer), or the same item as a Gson element.
 */
public interface PageResponseBaseDeserializer<T> extends JsonDeserializer<T> {

    T deserialize(JsonMap jsonMap, Type typeOfT, JsonDeserializationContext context);
}
