/*
 * Turns JSON into a UserSession from two kinds of input, a JsonMap and a Gson JsonElement. Both
 * overloads print the input back to JSON text and parse it with the UserSession adapter of a newly
 * built default Gson.
 */
package com.obrenor.clientcore.model.user;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obrenor.clientcore.model.PageResponseBaseDeserializer;
import com.obrenor.clientcore.utils.JsonMap;

import java.io.IOException;
import java.lang.reflect.Type;

public class UserSessionDeserializer implements PageResponseBaseDeserializer<UserSession> {

    @Override
    public UserSession deserialize(JsonMap json, Type typeOfT, JsonDeserializationContext context) {
        // An IOException is passed on as a parse error, not as a null session.
        try {
            return new Gson().getAdapter(UserSession.class).fromJson(json.toString());
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
    }


    @Override
    public UserSession deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Does the same parse as the JsonMap overload, so equal JSON text gives the same
            // result by either route; a new Gson is built on each call.
            return new Gson().getAdapter(UserSession.class).fromJson(json.toString());
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
    }

}
