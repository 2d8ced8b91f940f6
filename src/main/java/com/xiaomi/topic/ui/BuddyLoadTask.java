/*
 * Reads cached friends from the local database off the UI thread, then fills the selection
 * screen's full and filtered lists. If the cache is empty or flagged dirty, it asks the activity
 * to fetch from the server.
 */
package com.xiaomi.topic.ui;

import android.database.Cursor;
import android.os.AsyncTask;

import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class BuddyLoadTask extends AsyncTask<Void, Void, List<UserProfile>> {
    final BuddySelectActivity activity;

    BuddyLoadTask(BuddySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<UserProfile> doInBackground(Void... params) {
        List<UserProfile> localBuddyList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbAccessor.queryBuddies();
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // Column 2 holds each friend's JSON. A row that fails to parse is skipped
                        // and the loop goes on.
                        UserProfile userProfile = UserProfile.fromJson(new JSONObject(cursor.getString(2)));
                        localBuddyList.add(userProfile);
                        // toPinyin runs here on the background thread, once for each parsed name.
                        this.activity.toPinyin(userProfile.userName);
                    } catch (JSONException e) {
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even when parsing throws something other than JSONException.
            cursor.close();
        }
        return localBuddyList;
    }

    @Override
    protected void onPostExecute(List<UserProfile> result) {
        this.activity.allBuddies.addAll(result);
        this.activity.filteredBuddies.addAll(result);
        this.activity.adapter.notifyDataSetChanged();
        if (this.activity.allBuddies.isEmpty() || this.activity.isLocalBuddyDirty()) {
            this.activity.loadMore();
        }
    }
}
