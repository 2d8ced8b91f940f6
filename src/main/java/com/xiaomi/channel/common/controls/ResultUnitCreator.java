package com.xiaomi.channel.common.controls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds PhoneContactsListActivity.ResultUnit objects from a Parcel
 * through the unit's Parcel constructor and allocates typed arrays of them.
 */
final class ResultUnitCreator implements Parcelable.Creator<PhoneContactsListActivity.ResultUnit> {
    @Override
    public PhoneContactsListActivity.ResultUnit createFromParcel(Parcel source) {
        return new PhoneContactsListActivity.ResultUnit(source);
    }

    @Override
    public PhoneContactsListActivity.ResultUnit[] newArray(int size) {
        return new PhoneContactsListActivity.ResultUnit[size];
    }
}
