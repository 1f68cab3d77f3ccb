/*
 * Wraps an SDP string with an optional type name. The one-argument constructor leaves type null,
 * and the two-argument one stores the ESdpType's lowercase name, such as offer.
 */
package com.obrenor.clientcore.model;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.media.enums.ESdpType;

public class Sdp {

    private final String sdp;
    private final String type;

    public Sdp(@NonNull final String sdp) {
        this.sdp = sdp;
        this.type = null;
    }

    public Sdp(@NonNull final String sdp, @NonNull final ESdpType sdpType) {
        this.sdp = sdp;
        this.type = sdpType.getName();
    }

}
