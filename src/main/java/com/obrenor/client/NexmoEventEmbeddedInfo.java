/*
 * Wraps a single user for an event, given either directly or converted from the core embedded-info
 * object. Equality, hashing and parceling all pass straight through to that user.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.events.EventEmbeddedInfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * Embedded information of an event, holding the details of a user.
 *
 */

@SuppressWarnings({"unused", "WeakerAccess", "EqualsWhichDoesntCheckParameterClass"})
public class NexmoEventEmbeddedInfo implements Serializable, Parcelable {

  // Expected to be non-null, since equals calls user.equals without a null check, even though
  // hashCode through Objects.hash would accept null.
  private final NexmoUser user;

  NexmoEventEmbeddedInfo(@NonNull NexmoUser user) {
      this.user=user;
    }

  NexmoEventEmbeddedInfo(Parcel in) {
    this.user = in.readParcelable(NexmoUser.class.getClassLoader());
  }

  NexmoEventEmbeddedInfo(@NonNull EventEmbeddedInfo eventEmbeddedInfo) {
    // Converts the core user into a NexmoUser and then delegates to the single-user constructor.
    this(new NexmoUser(eventEmbeddedInfo.getUser()));
    }

  @NonNull
  public NexmoUser getUser(){
    return this.user;
  }

  @NonNull
  @Override
  public String toString() {
    return "NexmoEventEmbeddedInfo{" +
            "user=" + user +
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
    NexmoEventEmbeddedInfo that = (NexmoEventEmbeddedInfo) o;
    return user.equals(that.user);
  }

  @Override
  public int hashCode() {
    return Objects.hash(user);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as one nested parcelable and read back by the parcel constructor with NexmoUser's
    // class loader.
    dest.writeParcelable(this.user, flags);
  }

  public static final Parcelable.Creator<NexmoEventEmbeddedInfo> CREATOR
          = new Parcelable.Creator<NexmoEventEmbeddedInfo>() {
    public NexmoEventEmbeddedInfo createFromParcel(Parcel in) {
      return new NexmoEventEmbeddedInfo(in);
    }

    public NexmoEventEmbeddedInfo[] newArray(int size) {
      return new NexmoEventEmbeddedInfo[size];
    }
  };

}
