/*
 * Serves the list's pull-down refresh. isRefreshAllowed claims the owner's loading flag, doRefresh
 * fetches the first page and rewrites the cache, and onRefreshDone applies the stored result to
 * the screen. The result lives in a field between doRefresh and onRefreshDone, so the two must run
 * in that order.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.Collection;
import java.util.List;

class PullDownRefreshListener implements PullRefreshListener {
    private ApiResult result;
    final HotTopicView owner;

    PullDownRefreshListener(HotTopicView owner) {
        this.owner = owner;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onRefreshDone(boolean success) {
        if (result != null) {
            owner.loading = false;
            if (result.code == 0) {
                // A successful refresh replaces the whole list, just like a zero-offset page load.
                owner.topics.clear();
                owner.topics
                        .addAll((Collection) result.data);
                if (owner.topics.isEmpty()) {
                    owner.showEmptyState(false);
                }
                owner.saveUpdateTime();
                owner.adapter.notifyDataSetChanged();
            } else {
                // The toasts follow the same order as in LoadTopicsTask: the server message, then
                // the generic failure text, then the network-problem text.
                if (result.hasServerError()) {
                    Toast.makeText(owner.mActivity, result.message,
                            Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkAvailable(owner.mActivity)) {
                    Toast.makeText(owner.mActivity,
                            R.string.failed_to_get_hot_songs,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.mActivity,
                            R.string.network_problem,
                            Toast.LENGTH_SHORT).show();
                }
                if (owner.topics.isEmpty()) {
                    owner.showEmptyState(true);
                }
            }
        }
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("songs_up_refresh");
        }
    }

    @Override
    public boolean isRefreshAllowed() {
        if (owner.loading) {
            return false;
        }
        // Returning true takes the loading flag, which blocks page loads until onRefreshDone
        // clears it.
        owner.hideEmptyPanel();
        owner.loading = true;
        return true;
    }

    @Override
    public boolean doRefresh() {
        result = owner.topicService
                .getHotByType(0l, "5");
        if (result != null && result.code == 0) {
            DbAccessor.replaceTopicPosts(
                    -8L,
                    (List) result.data);
        }
        // Always reports true; failures are handled later in onRefreshDone through the stored
        // result.
        return true;
    }
}
