package com.obrenor.clientcore.model.user;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obrenor.clientcore.model.PageResponseBaseDeserializer;
import com.obrenor.clientcore.utils.JsonMap;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Turns JSON into a UserSession using a new default Gson on each call, with none of the caller's
 * adapters.
 */
public class UserSessionDeserializer implements PageResponseBaseDeserializer<UserSession> {

    @Override
    public UserSession deserialize(JsonMap json, Type typeOfT, JsonDeserializationContext context) {
        // An IOException is printed and turned into a null result, so callers must handle null.
        try {
            return new Gson().getAdapter(UserSession.class).fromJson(json.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public UserSession deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Reads the element as a string, so the UserSession JSON must come as one string
            // value.
            return new Gson().getAdapter(UserSession.class).fromJson(json.getAsString());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
