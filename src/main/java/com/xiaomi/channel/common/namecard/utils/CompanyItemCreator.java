/*
 * Parcelable creator that rebuilds CompanyItem objects from a Parcel through CompanyItem's Parcel
 * constructor and allocates typed CompanyItem arrays. The untyped interface methods delegate to
 * the typed helpers.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class CompanyItemCreator
  implements Parcelable.Creator
{
  public CompanyItem createItem(Parcel paramParcel)
  {
    return new CompanyItem(paramParcel);
  }

  public CompanyItem[] newItemArray(int paramInt)
  {
    return new CompanyItem[paramInt];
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
