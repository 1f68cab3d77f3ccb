/*
 * Holds one RTC identifier that Gson maps from the JSON key rtc_id. The private constructor and
 * absence of any factory leave reflective creation, as Gson performs, as the source of instances.
 */
package com.obrenor.clientcore.model.events;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.obrenor.utils.logger.Log;

@SuppressWarnings(value = {"unused", "FieldCanBeLocal"})
public class Rtc {

  private static final String TAG = Rtc.class.getName();

  @SerializedName("rtc_id") private final String id;

  private Rtc(@NonNull final String rtcId) {
    Log.d(TAG, "Rtc:Rtc() with rtcId: " + rtcId);
    this.id = rtcId;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return "Rtc{id='" + id + '\'' + '}';
  }
}
