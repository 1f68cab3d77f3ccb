/*
 * Extends the base event with a fixed EVENT_DELIVERED type and one extra integer, initialEventId,
 * which is included in equality, hashing, the string form and parceling. Parceling writes the base
 * fields first and then the integer. The parcel constructor reads them back in that same order, so
 * the two must change together.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.utils.logger.Log;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NexmoDeliveredEvent extends NexmoEvent {
  // Must be non-null, because toString, equals, hashCode and writeToParcel all dereference or
  // unbox it without a check.
  private final Integer initialEventId;
  private static final String TAG = NexmoDeliveredEvent.class.getName();

  NexmoDeliveredEvent(int id,
                      @NonNull String creationDate,
                      @NonNull String fromMemberId,
                      @Nullable NexmoEventEmbeddedInfo embeddedInfo,
                      @NonNull final Integer initialEventId,
                      @Nullable NexmoConversation conversation) {
    super(NexmoEventType.EVENT_DELIVERED, id, creationDate, fromMemberId, embeddedInfo, conversation);
    this.initialEventId = initialEventId;
  }

  @NonNull
  public final Integer initialEventId() {
    return initialEventId;
  }

  @NonNull
  @Override
  public String toString() {
    return TAG + "{" +
            '\'' + super.toString() +
            '\'' +
            ", initialEventId='" + initialEventId.toString() +
            '\'' +
            '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    NexmoDeliveredEvent that = (NexmoDeliveredEvent) o;
    return initialEventId.equals(that.initialEventId);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds the extra field into the base hash with the multiplier 31, so two events that differ
    // only in initialEventId usually hash differently.
    result = 31 * result + initialEventId.hashCode();
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Unboxes the Integer. It is read back with readInt after super(in) has consumed the base
    // fields.
    dest.writeInt(initialEventId);
  }

  private NexmoDeliveredEvent(Parcel in) {
    super(in);
    this.initialEventId = in.readInt();
    Log.d(TAG, "parcel ctr: " + this.toString());
  }

  public static final Parcelable.Creator<NexmoDeliveredEvent> CREATOR
          = new Parcelable.Creator<NexmoDeliveredEvent>() {
    public NexmoDeliveredEvent createFromParcel(Parcel in) {
      return new NexmoDeliveredEvent(in);
    }

    public NexmoDeliveredEvent[] newArray(int size) {
      return new NexmoDeliveredEvent[size];
    }
  };
}
