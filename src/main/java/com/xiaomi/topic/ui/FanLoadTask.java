/*
 * Loads the next page of up to 20 followers, starting at the activity's pageOffset, and appends it
 * to the shown list. On error, the toast depends on whether the server sent a message and whether
 * the network is up. An empty list switches the screen to its error or empty state.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

class FanLoadTask extends AsyncTask<Void, Void, ApiResult> {
    final FanActivity activity;

    FanLoadTask(FanActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.dataHelper.getFollowers(activity.userId, activity.pageOffset, 20);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        activity.loading = false;

        boolean noMore = false;
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            } else {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.refresh_followers_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }
            }
            // 如果一开始就加载失败，就显示提示
            if (activity.fans.isEmpty()) {
                activity.showEmptyOrError(true);
            }
        } else {
            // Advancing by the page's actual size keeps the next request aligned even with short
            // pages; for example, offset 20 plus a page of 7 gives 27. An empty page sets noMore.
            activity.pageOffset += ((List) result.data).size();
            activity.fans.addAll((Collection) result.data);
            noMore = ((List) result.data).isEmpty();
            activity.fansAdapter.notifyDataSetChanged();
            // 如果关注列表居然是空的，显示为空的提示
            if (activity.fans.isEmpty()) {
                activity.showEmptyOrError(false);
            }
        }
        // loading was cleared above, so the footer leaves its loading state here. noMore stays
        // false after an error, so another load can still be requested.
        activity.updateFooter(activity.loading, noMore);
    }
}
