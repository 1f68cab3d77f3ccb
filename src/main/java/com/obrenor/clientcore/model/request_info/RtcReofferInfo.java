/*
 * Builds a re-offer request that Gson writes as three values: the originating session, a "body"
 * holding the offer SDP wrapped first in Sdp and then in SyncOfferInfo, and a "from" value keyed
 * by its field name.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.clientcore.model.Sdp;

public class RtcReofferInfo {

  @SerializedName("originating_session")
  private final String session;

  @SerializedName("body")
  private final SyncOfferInfo bodyOffer;

  private final String from;

  public RtcReofferInfo(@NonNull final String originatingSession, @NonNull final String offer,
      @NonNull final String from) {
    this.session = originatingSession;
    this.bodyOffer = new SyncOfferInfo(new Sdp(offer));
    this.from = from;
  }
}
