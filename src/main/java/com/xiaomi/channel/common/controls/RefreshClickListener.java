package com.xiaomi.channel.common.controls;

import android.database.Cursor;
import android.view.View;

/**
 * Click handler that reloads the contact list: a fresh cursor from loadCursor replaces the
 * adapter's cursor, and the title is then refreshed.
 */
class RefreshClickListener implements View.OnClickListener {
    RefreshClickListener(PhoneContactsListActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        Cursor cursor = PhoneContactsListActivity.loadCursor(activity, 0, null);
        // CursorAdapter.changeCursor closes the previous cursor after swapping it out.
        activity.adapter.changeCursor(cursor);
        activity.refreshTitle();
    }

    final PhoneContactsListActivity activity;
}
