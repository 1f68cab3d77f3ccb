package com.obrenor.clientcore.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * A JSON object read by key or by path (a path is the keys from this object down to a value,
 * e.g. {"body", "channel", "type"}). Absent keys and JSON nulls read as null (or the given
 * default); strings are read from any primitive, and an object or array reads as its JSON text.
 */
public class JsonMap {
    private static final Gson GSON = new Gson();

    private final JsonObject jsonObject;

    /**
     * @throws JsonSyntaxException when the text is not JSON
     * @throws IllegalStateException when it is JSON but not an object
     */
    public JsonMap(@NonNull final String json) throws JsonSyntaxException {
        this(JsonParser.parseString(json).getAsJsonObject());
    }

    private JsonMap(@NonNull final JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Nullable
    public String optString(@NonNull final String key) {
        return optString(key, null);
    }

    public String optString(@NonNull final String key, @Nullable final String fallback) {
        return asString(getByPath(new String[]{key}), fallback);
    }

    /**
     * @return the int value of the key (a number or a numeric string), 0 otherwise
     */
    public int optInt(@NonNull final String key) {
        return asInt(getByPath(new String[]{key}), 0);
    }

    @Nullable
    public String getStringByPath(@NonNull final String[] path) {
        return getStringByPath(path, null);
    }

    public String getStringByPath(@NonNull final String[] path, @Nullable final String fallback) {
        return asString(getByPath(path), fallback);
    }

    /**
     * @return the int value of key in the object at path (a number or a numeric string), else
     * fallback
     */
    public int getIntFromPath(@NonNull final String[] path, @NonNull final String key, final int fallback) {
        String[] keyPath = new String[path.length + 1];
        System.arraycopy(path, 0, keyPath, 0, path.length);
        keyPath[path.length] = key;
        return asInt(getByPath(keyPath), fallback);
    }

    public boolean isPathExistAndNotNull(@NonNull final String[] path) {
        return getByPath(path) != null;
    }

    /**
     * @return the object at path, or null when there is no object there
     */
    @Nullable
    public JsonMap getJsonMapByPath(@NonNull final String[] path) {
        JsonElement element = getByPath(path);
        return element != null && element.isJsonObject() ? new JsonMap(element.getAsJsonObject()) : null;
    }

    /**
     * @return the objects of the array at path (null for an element that is not an object), or
     * null when there is no array there
     */
    @Nullable
    public JsonMap[] getObjectsArrayFromPath(@NonNull final String[] path) {
        JsonElement element = getByPath(path);
        if (element == null || !element.isJsonArray()) return null;
        JsonArray array = element.getAsJsonArray();
        JsonMap[] maps = new JsonMap[array.size()];
        for (int i = 0; i < maps.length; i++) {
            JsonElement item = array.get(i);
            maps[i] = item.isJsonObject() ? new JsonMap(item.getAsJsonObject()) : null;
        }
        return maps;
    }

    /**
     * @return the keys of the object at path, empty when there is no object there
     */
    @NonNull
    public String[] getStringKeysByPath(@NonNull final String[] path) {
        JsonElement element = getByPath(path);
        if (element == null || !element.isJsonObject()) return new String[0];
        return element.getAsJsonObject().keySet().toArray(new String[0]);
    }

    /**
     * @return the value of key read by Gson as classOfT, or null when absent
     */
    @Nullable
    public <T> T getObject(@NonNull final String key, @NonNull final Class<T> classOfT) {
        return getObjectFromPath(new String[]{key}, classOfT);
    }

    /**
     * @return the value of key read by Gson as typeOfT (e.g. a generic map), or null when absent
     */
    @Nullable
    public <T> T getObject(@NonNull final String key, @NonNull final Type typeOfT) {
        JsonElement element = getByPath(new String[]{key});
        return element == null ? null : GSON.<T>fromJson(element, typeOfT);
    }

    @Nullable
    public <T> T getObjectFromPath(@NonNull final String[] path, @NonNull final Class<T> classOfT) {
        JsonElement element = getByPath(path);
        return element == null ? null : GSON.fromJson(element, classOfT);
    }

    /**
     * @return the JSON text of this object
     */
    @Override
    public String toString() {
        return jsonObject.toString();
    }

    /**
     * @return the element at path (this object for an empty path), null when absent or JSON null
     */
    @Nullable
    private JsonElement getByPath(@NonNull final String[] path) {
        JsonElement element = jsonObject;
        for (String key : path) {
            if (key == null || !element.isJsonObject()) return null;
            element = element.getAsJsonObject().get(key);
            if (element == null || element.isJsonNull()) return null;
        }
        return element;
    }

    private static String asString(@Nullable final JsonElement element, @Nullable final String fallback) {
        if (element == null) return fallback;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static int asInt(@Nullable final JsonElement element, final int fallback) {
        if (element == null || !element.isJsonPrimitive()) return fallback;
        try {
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
