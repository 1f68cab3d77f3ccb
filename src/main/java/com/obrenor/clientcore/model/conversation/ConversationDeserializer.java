/*
 * Converts JSON into a Conversation with a new Gson instance's adapter. There are two routes: the
 * JsonMap route called per item by PageResponseDeserializer, and Gson's own JsonElement route.
 * Both turn the input into a string with toString and parse it again. The type and context
 * arguments are ignored. On an IOException the stack trace is printed and null is returned.
 */
package com.obrenor.clientcore.model.conversation;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obrenor.clientcore.model.PageResponseBaseDeserializer;
import com.obrenor.clientcore.utils.JsonMap;

import java.io.IOException;
import java.lang.reflect.Type;

public class ConversationDeserializer implements PageResponseBaseDeserializer<Conversation> {


    private static final String TAG = ConversationDeserializer.class.getName();

    @Override
    public Conversation deserialize(JsonMap jsonMap, Type typeOfT, JsonDeserializationContext context) {
        Conversation conversation = null;
        try {
            // If parsing fails, conversation stays null, and PageResponseDeserializer then adds
            // that null to its page.
            conversation = new Gson().getAdapter(Conversation.class).fromJson(jsonMap.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conversation;
    }

    @Override
    public Conversation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Conversation conversation = null;
        try {
            conversation = new Gson().getAdapter(Conversation.class).fromJson(json.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conversation;
    }
}
