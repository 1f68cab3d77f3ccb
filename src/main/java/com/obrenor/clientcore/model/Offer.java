package com.obrenor.clientcore.model;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * An SDP offer as a request body. It is sent as the Sdp itself, so the body reads
 * {"sdp": "...", "type": "offer"} ("type" only when the Sdp has one).
 */
@JsonAdapter(Offer.SdpBodySerializer.class)
public class Offer {
    private final Sdp sdp;

    public Offer(@NonNull final Sdp sdp) {
        this.sdp = sdp;
    }

    /**
     * Writes an Offer (or a subclass) as its Sdp.
     */
    public static class SdpBodySerializer implements JsonSerializer<Offer> {
        @Override
        public JsonElement serialize(Offer src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src.sdp);
        }
    }
}
