package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.JsonAdapter;
import com.obrenor.clientcore.model.Offer;
import com.obrenor.clientcore.model.Sdp;

/**
 * The SDP offer of a re-offer, sent like any Offer: {"sdp": "..."}.
 */
@JsonAdapter(Offer.SdpBodySerializer.class)
public class SyncOfferInfo extends Offer {

    public SyncOfferInfo(@NonNull final Sdp sdp) {
        super(sdp);
    }
}
