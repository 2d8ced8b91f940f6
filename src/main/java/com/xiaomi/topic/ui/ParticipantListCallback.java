/*
 * Pull-to-refresh hooks that reload the first page of participants. isRefreshAllowed rejects a
 * pull while another load runs and otherwise marks loading. doRefresh stores the fetch in
 * lastResult, and onRefreshDone reads that field and replaces the member list. The three calls
 * must run in that order for lastResult to hold the current fetch.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

import java.util.List;

class ParticipantListCallback implements PullRefreshListener {

    final ParticipantActivity activity;

    ParticipantListCallback(ParticipantActivity activity) {
        this.activity = activity;
    }

    private ApiResult lastResult;

    @SuppressWarnings("unchecked")
    @Override
    public boolean doRefresh() {
        // Passes 0, the same value RefreshFollowersTask uses for its first page, which matches
        // resetting memberPage to 0 on success.
        lastResult = activity.helper.getParticipants(activity.topic.id, 0);
        return true;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public boolean isRefreshAllowed() {
        if (activity.isLoading) {
            return false;
        }
        activity.showListView();
        activity.isLoading = true;
        return true;
    }

    @Override
    public void onRefreshDone(boolean success) {
        if (lastResult != null) {
            activity.isLoading = false;

            if (lastResult.code != 0) {
                Toast.makeText(activity, R.string.refresh_followers_failed, Toast.LENGTH_SHORT).show();
                if (activity.members.isEmpty()) {
                    activity.showEmptyState(true);
                }
            } else {
                activity.memberPage = 0;
                // Success replaces the list rather than appending to it. An empty result shows the
                // empty state with false; a failure on an empty list shows it with true.
                activity.members.clear();
                activity.members.addAll((List<UserProfile>) lastResult.data);
                activity.adapter.notifyDataSetChanged();
                if (activity.members.isEmpty()) {
                    activity.showEmptyState(false);
                }
            }
        }
    }
}
