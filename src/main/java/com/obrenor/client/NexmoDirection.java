/*
 * Pairs a channel type with one string of address data for that channel. An instance is built
 * either directly or from a core Direction, whose channel type is mapped to Type and whose address
 * field is picked per channel. The nested Type enum also converts from the core and public channel
 * enums, and from names, falling back to UNKNOWN or null. Instances are immutable, compare by type
 * and data, and travel through a Parcel as the type's ordinal followed by the data string.
 */
package com.obrenor.client;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.model.enums.EChannelType;
import com.obrenor.clientcore.model.member.Direction;
import com.obrenor.utils.logger.Log;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess", "EqualsWhichDoesntCheckParameterClass"})
public class NexmoDirection implements Serializable, Parcelable {
  private static final String TAG = NexmoDirection.class.getSimpleName();
  @NonNull
  private final NexmoDirection.Type type;
  @Nullable
  private final String data;

  NexmoDirection(@NonNull NexmoDirection.Type type, @Nullable String data) {
    Log.d(TAG, "Ctor with type "+type+" and data "+data);
    this.type = type;
    this.data = data;
  }

  NexmoDirection(@NonNull Direction direction) {
    // The type comes from fromCoreChannelType, so any core channel without a case there becomes
    // UNKNOWN. The data comes from dataFromDirection below.
    this(NexmoDirection.Type.fromCoreChannelType(direction.getType()), dataFromDirection(direction));
  }

  // Picks the address field that fits the channel: number for PHONE, SMS, MMS and WHATSAPP; URI
  // for SIP and WEBSOCKET; extension for VBC; user for APP; id for MESSENGER. For VIBER it takes
  // the number if present, otherwise the id. Any other core channel type leaves the result null,
  // and so does a null direction.
  private static String dataFromDirection(Direction direction) {
    if (direction==null) {
      return null;
    }
    String res=null;
    switch (direction.getType()) {
      case PHONE:
      case SMS:
      case MMS:
      case WHATSAPP:
        res = direction.getNumber();
        break;
      case SIP:
      case WEBSOCKET:
        res = direction.getUri();
        break;
      case VBC:
        res = direction.getExtension();
        break;
      case APP:
        res = direction.getUser();
        break;
      case VIBER:
        res = direction.getNumber()!=null ? direction.getNumber() : direction.getId();
        break;
      case MESSENGER:
        res = direction.getId();
        break;
    }
    return res;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the enum ordinal, so reordering or inserting Type constants changes how existing
    // parcels are read back by the parcel constructor.
    dest.writeInt(this.type.ordinal());
    dest.writeString(this.data);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public enum Type {
    APP,
    PHONE,
    SIP,
    WEBSOCKET,
    VBC,
    SMS,
    MMS,
    WHATSAPP,
    VIBER,
    MESSENGER,
    UNKNOWN;

    /**
     * Matches names case-insensitively, so "sip" gives SIP. Returns null rather than UNKNOWN when
     * nothing matches.
     */
    @Nullable
    public static Type fromString(@NonNull final String id) {
      for (Type state : values()) {
        if (id.equalsIgnoreCase(state.name())) {
          return state;
        }
      }
      return null;
    }

    /**
     * Core channel values without a matching case map to UNKNOWN rather than failing.
     */
    static Type fromCoreChannelType(@NonNull final EChannelType coreChannelType) {
      switch (coreChannelType) {
        case APP:
          return APP;
        case PHONE:
          return PHONE;
        case SMS:
          return SMS;
        case MMS:
          return MMS;
        case WHATSAPP:
          return WHATSAPP;
        case SIP:
          return SIP;
        case WEBSOCKET:
          return WEBSOCKET;
        case VBC:
          return VBC;
        case VIBER:
          return VIBER;
        case MESSENGER:
          return MESSENGER;
        default:
          return UNKNOWN;
      }
      }

    public static Type fromChannelType(@NonNull final NexmoChannelType channelType) {
      switch (channelType) {
        case APP:
          return APP;
        case PHONE:
          return PHONE;
        case SIP:
          return SIP;
        case WEBSOCKET:
          return WEBSOCKET;
        case VBC:
          return VBC;
        case SMS:
          return SMS;
        case MMS:
          return MMS;
        case WHATSAPP:
          return WHATSAPP;
        case VIBER:
          return VIBER;
        case MESSENGER:
          return MESSENGER;
        default:
          return UNKNOWN;
      }
    }
  }

  @NonNull
  public NexmoDirection.Type getType() {
    return type;
  }

  @Nullable
  public String getData() {
    return data;
  }

  @NonNull
  @Override
  public String toString() {
    return TAG+"{" +
             super.toString() +
            '\'' + ", type='" + type + '\'' +
            ", data='" + data + '\'' +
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
    if (!(o instanceof NexmoDirection)) {
      return false;
    }

    NexmoDirection that = (NexmoDirection) o;

    if (type != that.type) {
      return false;
    }
    // Data may be null on either side, and Objects.equals treats two nulls as equal.
    return Objects.equals(data, that.data);
  }

  @Override
  public int hashCode() {
    int result = type != null ? type.hashCode() : 0;
    result = 31 * result + (data != null ? data.hashCode() : 0);
    return result;
  }

  NexmoDirection(Parcel in) {
    // The ordinal written by writeToParcel indexes values() directly, so it must be within range
    // of the current Type constants.
    this.type = NexmoDirection.Type.values()[in.readInt()];
    this.data = in.readString();
  }

  public static final Parcelable.Creator<NexmoDirection> CREATOR = new Parcelable.Creator<NexmoDirection>() {
    @Override
    public NexmoDirection createFromParcel(Parcel source) {
      return new NexmoDirection(source);
    }

    @Override
    public NexmoDirection[] newArray(int size) {
      return new NexmoDirection[size];
    }
  };
}
