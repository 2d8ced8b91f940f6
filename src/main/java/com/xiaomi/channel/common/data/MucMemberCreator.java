/*
 * Parcelable.Creator for MucMember: createFromParcel builds a member through the MucMember(Parcel)
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package com.xiaomi.channel.common.data;

import android.os.Parcel;
import android.os.Parcelable;

final class MucMemberCreator
  implements Parcelable.Creator<MucMember>
{
  public MucMember createMember(Parcel parcel)
  {
    return new MucMember(parcel);
  }

  public MucMember[] createArray(int size)
  {
    return new MucMember[size];
  }

  @Override
  public MucMember createFromParcel(Parcel parcel)
  {
    return createMember(parcel);
  }

  @Override
  public MucMember[] newArray(int size)
  {
    return createArray(size);
  }
}
