/*
 * Loads one page of participants in the background and merges it into the activity's members. Page
 * 0 replaces the list, while later pages append, using the last loaded member's userId as the
 * cursor. On the UI thread it clears isLoading, reports failures by toast, updates the empty state
 * and footer, and tells the adapter to redraw.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

import java.util.List;

class RefreshFollowersTask extends AsyncTask<Void, Void, ApiResult> {

    final ParticipantActivity activity;
    final int page;

    RefreshFollowersTask(ParticipantActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        activity.showListView();
    }

    protected ApiResult fetchFollowers(Void... params) {
        // For example, page 3 with a last member whose userId is 5021 sends 5021, while page 0 or
        // an empty list sends 0.
        return activity.helper.getParticipants(activity.topic.id, page == 0 || activity.members.isEmpty() ? 0 : activity.members.get(activity.members.size() - 1).userId);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return fetchFollowers(params);
    }

    protected void onFollowersResult(ApiResult result) {
        boolean shouldUpdateFooter = false;
        // Cleared before either branch, so updateFooter below receives false as its first
        // argument.
        activity.isLoading = false;
        if (result.code != 0) {
            // Server errors show their own message; otherwise the text depends on whether the
            // network is reachable.
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            } else {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.refresh_followers_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }
            }
            if (activity.members.isEmpty()) {
                activity.showEmptyState(true);
            }
        } else {
            if (page == 0) {
                activity.members.clear();
            }
            // memberPage is updated only on success; a failure leaves it at the last loaded page.
            activity.memberPage = page;
            activity.members.addAll((List<UserProfile>) result.data);
            // An empty page marks the end of the list for the footer; a short non-empty page does
            // not.
            if (((List<UserProfile>) result.data).isEmpty()) {
                shouldUpdateFooter = true;
            }

            activity.adapter.notifyDataSetChanged();
            if (activity.members.isEmpty()) {
                activity.showEmptyState(false);
            }
        }
        activity.updateFooter(activity.isLoading, shouldUpdateFooter);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onFollowersResult(result);
    }
}
