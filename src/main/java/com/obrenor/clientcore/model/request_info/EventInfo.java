/*
 * Package-private request base holding only the sender member id, which Gson writes under the from
 * key.
 */
package com.obrenor.clientcore.model.request_info;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

class EventInfo extends RequestInfo {
    @SerializedName(value = "from")
    private final String memberId;

    public EventInfo(@NonNull final String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }
}
