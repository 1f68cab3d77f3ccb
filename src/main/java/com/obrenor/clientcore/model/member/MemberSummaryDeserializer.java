/*
 * Builds a MemberSummary from a flat JSON object. The member's id and state sit at the same level
 * as the user fields user_id, name, display_name and image_url, which are gathered into a new
 * User. Gson calls the JsonElement overload, which turns the element back into text, parses it
 * into a JsonMap and delegates to the map overload.
 */
package com.obrenor.clientcore.model.member;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obrenor.clientcore.model.PageResponseBaseDeserializer;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.utils.JsonMap;

import java.lang.reflect.Type;

public class MemberSummaryDeserializer implements PageResponseBaseDeserializer<MemberSummary> {

    @Override
    public MemberSummary deserialize(JsonMap jsonMap, Type typeOfT, JsonDeserializationContext context) {
        // Any exception while reading keys or building the objects is printed and becomes a null
        // result, so callers of either overload must expect null.
        try {
            final String memberId = jsonMap.optString("id");
            final String state = jsonMap.optString("state");

            final String userId = jsonMap.optString("user_id");
            final String name = jsonMap.optString("name");
            final String displayName = jsonMap.optString("display_name");
            final String imageUrl = jsonMap.optString("image_url");

            final User user = new User(userId, name, displayName, imageUrl);
            return new MemberSummary(memberId, state, user);

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

    }

    @Override
    public MemberSummary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Round-trips through JSON text because the key lookups work only on a JsonMap.
        JsonMap jsonMap = new JsonMap(json.toString());
        return deserialize(jsonMap, typeOfT, context);
    }
}
