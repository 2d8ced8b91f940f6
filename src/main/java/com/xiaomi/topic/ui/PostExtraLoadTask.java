/*
 * Background task that fetches the hot status for the post's hotId. On success it installs the
 * returned IdFilter as the activity's permission.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.IdFilter;

class PostExtraLoadTask extends AsyncTask<Void, Void, ApiResult> {
    final PostDetailActivity activity;

    PostExtraLoadTask(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.barNavigator.getHotStatus(activity.post.hotId);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Any nonzero code leaves the previous permission in place.
        if (result.code == 0) {
            // The loaded permission replaces the old one and is stored under the post's hotId.
            activity.permission = (IdFilter) result.data;
            IdFilter.put(activity.post.hotId, activity.permission);
        }
    }
}
