/*
 * Builds a Member from a JSON element by hand, reading flat keys for id, conversation, state,
 * timestamp, channel and media, a map of initiators, and a nested user object.
 */
package com.obrenor.clientcore.model.member;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.utils.JsonMap;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MemberDeserializer implements JsonDeserializer<Member> {

    @Override
    public Member deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JsonMap jsonMap = new JsonMap(json.toString());
            String memberId = jsonMap.optString("id");
            String conversationId = jsonMap.optString("conversation_id");
            String state = jsonMap.optString("state");
            MemberTimeStamp timestamp = jsonMap.getObject("timestamp", MemberTimeStamp.class);

            Channel channel = jsonMap.getObject("channel", Channel.class);

            // A TypeToken is needed because the generic map type is erased at runtime, and without
            // it the initiator values would not be read as Initiator objects.
            Type type = new TypeToken<HashMap<String, Initiator>>() {
            }.getType();
            HashMap<String, Initiator> initiator = jsonMap.getObject("initiator", type);

            Media media = jsonMap.getObject("media", Media.class);


            // The user sits under _embedded, then user, rather than at the top level.
            User user = jsonMap.getObjectFromPath(new String[]{"_embedded", "user"}, User.class);
            return new Member(memberId, user, state, timestamp, conversationId, media, channel, initiator);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
