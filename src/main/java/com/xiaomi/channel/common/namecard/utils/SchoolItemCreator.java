/*
 * Parcelable creator that rebuilds SchoolItem objects from a Parcel through SchoolItem's Parcel
 * constructor and allocates typed SchoolItem arrays. The untyped interface methods delegate to the
 * typed helpers.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class SchoolItemCreator
  implements Parcelable.Creator
{
  public SchoolItem createItem(Parcel paramParcel)
  {
    return new SchoolItem(paramParcel);
  }

  public SchoolItem[] newItemArray(int paramInt)
  {
    return new SchoolItem[paramInt];
  }

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createItem(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return newItemArray(paramInt);
  }
}
