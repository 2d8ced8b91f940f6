/*
 * Searches buddies by keyword off the main thread and merges the results into the activity.
 * doInBackground asks the activity's contactHelper for the keyword. onPostExecute sets loadState
 * to 3 and, on success, merges the result into both filteredBuddies and allBuddies, refreshes the
 * adapter and queues BuddyCacheRunnable to store the list. It updates the footer in every case.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.UserProfile;

import java.util.List;

/**
 * AsyncTask for loading buddy list in background
 */
class BuddyListLoader extends AsyncTask<Void, Void, ApiResult> {
    private final BuddySelectActivity activity;
    private final String keyword;

    BuddyListLoader(BuddySelectActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    private ApiResult loadBuddies(Void... voids) {
        return activity.contactHelper.getKeywordTopics(this.keyword, 0, 30);
    }

    @SuppressWarnings("unchecked")
    private void onLoaded(ApiResult apiResult) {
        activity.loadState = 3;
        // On a nonzero code nothing is merged or cached, but loadState and the footer are still
        // updated.
        if (apiResult.code == 0) {
            activity.mergeBuddies(activity.filteredBuddies, (List<UserProfile>) apiResult.data);
            activity.mergeBuddies(activity.allBuddies, (List<UserProfile>) apiResult.data);
            activity.adapter.notifyDataSetChanged();
            XMTopicApplication.execute(new BuddyCacheRunnable(this, apiResult));
        }
        activity.updateFooter();
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return loadBuddies(voids);
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {
        onLoaded(apiResult);
    }
}
