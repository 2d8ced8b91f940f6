/*
 * Deletes all cached posts from the database on a background thread. Afterwards it ends the list's
 * pull state and records that the navigation hint has been shown.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.cache.DbAccessor;

class NaviHintTask extends AsyncTask<Void, Void, Void> {
    final PostListActivity activity;

    NaviHintTask(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DbAccessor.deleteAllPosts();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.listView.finishPull();
        // The preference is written only once; later runs read true and skip the write.
        if (!PreferenceUtils.getBoolean(activity.appContext, "navi_setting_global_hint_showed", false)) {
            PreferenceUtils.putBoolean(activity.appContext, "navi_setting_global_hint_showed", true);
        }
    }
}
