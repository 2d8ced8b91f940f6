/*
 * Drives pull-to-refresh for the follower list. isRefreshAllowed blocks overlapping loads by
 * checking and then setting the activity's loading flag, and doRefresh fetches the first page of
 * up to 20 followers. onRefreshDone then replaces the shown list with that page. The result is
 * held in a field between doRefresh and onRefreshDone.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class FanListLoadCallback implements PullRefreshListener {
    private ApiResult result;

    final FanActivity activity;

    FanListLoadCallback(FanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRefreshAllowed() {
        if (activity.loading) {
            return false;
        }
        activity.showLoading();
        activity.loading = true;
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Always offset 0: a refresh restarts from the top, unlike the paged load that appends.
        result = activity.dataHelper.getFollowers(activity.userId, 0, 20);
        return true;
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onRefreshDone(boolean succ) {
        if (result == null) {
            return;
        }
        activity.loading = false;
        if (result.code != 0) {
            Toast.makeText(activity, R.string.refresh_followers_failed, Toast.LENGTH_SHORT).show();
            // 如果一开始就加载失败，就显示提示
            if (activity.fans.isEmpty()) {
                activity.showEmptyOrError(true);
            }
        } else {
            // The offset resets to this page's size, so 20 returned followers set it to 20 and the
            // next paged load continues after them.
            activity.pageOffset = ((List) result.data).size();
            activity.fans.clear();
            activity.fans.addAll((Collection) result.data);
            activity.fansAdapter.notifyDataSetChanged();
            // 如果关注列表居然是空的，显示为空的提示
            if (activity.fans.isEmpty()) {
                activity.showEmptyOrError(false);
            }
        }
    }
}
