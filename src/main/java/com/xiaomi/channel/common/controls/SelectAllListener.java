/*
 * Handles the select-all check box. It first clears the selection. When checked, it walks the
 * adapter's cursor from first to last row, adding a ResultUnit with number from column 1 and name
 * from column 2. When unchecked, it stores true under the "un_selected_all" preference. Either way
 * the activity's selection state is updated and the list redraws, so bindView re-marks each check
 * box.
 */
package com.xiaomi.channel.common.controls;

import android.database.Cursor;
import android.widget.CompoundButton;

import com.xiaomi.channel.common.utils.PreferenceUtils;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    SelectAllListener(PhoneContactsListActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.selectedUnits.clear();

        if (b) {
            Cursor cursor = activity.adapter.getCursor();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                PhoneContactsListActivity.ResultUnit unit = new PhoneContactsListActivity.ResultUnit();
                unit.number = cursor.getString(1);
                unit.name = cursor.getString(2);
                activity.selectedUnits.add(unit);
                cursor.moveToNext();
            }

            // After the walk the cursor is moved back to its first row.
            cursor.moveToFirst();
        } else {
            PreferenceUtils.putBoolean(activity, "un_selected_all", true);
        }

        activity.updateSelectionState();
        activity.adapter.notifyDataSetChanged();
    }

    final PhoneContactsListActivity activity;
}
