/*
 * Drives pull-to-refresh for one tab. isRefreshAllowed guards against overlapping loads and resets
 * the cursors. doRefresh fetches the first page in the background and overwrites that tab's cache.
 * onRefreshDone then replaces the shown list, sets the paging cursors and clears the loading flag.
 * The result field carries data from doRefresh to onRefreshDone.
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
import com.xiaomi.topic.data.Topic;

import java.util.Collection;
import java.util.List;

/**
 * Listener to load a tab's posts.
 */
class TabLoadListener implements PullRefreshListener {
    final int tabIndex;
    /**
     * This is the list the tab's adapter shows; it is cleared and refilled in place rather than
     * replaced.
     */
    final List posts;
    final PostListActivity activity;
    /**
     * This field is written by doRefresh and read by onRefreshDone; a null result means no fetch
     * matched the tab.
     */
    private ApiResult result;

    TabLoadListener(PostListActivity postListActivity, List list, int i) {
        activity = postListActivity;
        posts = list;
        tabIndex = i;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onRefreshDone(boolean flag) {
        // Everything here, including clearing tabLoading, happens only when a result exists.
        if (result != null) {
            if (result.code == 0) {
                // The shown list changes here, on the UI thread, never in doRefresh.
                posts.clear();
                posts.addAll((Collection) result.data);
                activity.listCache.clear();
                if (!posts.isEmpty()) {
                    // tabLoaded is set only when something arrived, so an empty refresh does not
                    // mark the tab as loaded.
                    activity.tabLoaded[tabIndex] = true;
                }
                if (tabIndex == 0 && !posts.isEmpty()) {
                    // These cursors from the last post are what LoadPostsTask uses to request the
                    // next tab-0 page.
                    activity.nextTimeTab1 = ((Topic) posts.get(posts.size() - 1)).updateTime;
                    activity.nextIdTab1 = ((Topic) posts.get(posts.size() - 1)).topicId;
                }
                // The empty state is shown only for the visible tab, so a background tab does not
                // change the shared footer view.
                if (posts.isEmpty() && tabIndex == activity.currentTab) {
                    activity.showEmptyState(activity.footerViews[tabIndex], false);
                }
                if (BuildFlags.isDebug) {
                    PerformanceLog.logPerformanceLater("bar_up_refresh");
                }
            } else {
                if (result.hasServerError()) {
                    Toast.makeText(activity,
                            result.message, Toast.LENGTH_LONG).show();
                } else if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.toast.setText(R.string.error_get_post_list);
                    activity.toast.show();
                } else {
                    activity.toast.setText(R.string.network_problem);
                    activity.toast.show();
                }
                if (posts.isEmpty() && tabIndex == activity.currentTab) {
                    activity.showEmptyState(activity.footerViews[tabIndex], true);
                }
            }
            activity.tabLoading[tabIndex] = false;
            activity.updateRefreshAnimation(tabIndex);
            activity.tabAdapters[tabIndex].notifyDataSetChanged();
        }
    }

    @Override
    public boolean isRefreshAllowed() {
        // This check doubles as setup: a refresh already running rejects a new one, and otherwise
        // the tab is claimed by setting tabLoading before the background work starts.
        if (activity.tabLoading[tabIndex]) {
            return false;
        } else {
            activity.tabLoading[tabIndex] = true;
            if (tabIndex == 0) {
                // Zeroing both cursors makes doRefresh fetch from the start. It also makes the
                // next LoadPostsTask merge instead of append.
                activity.nextTimeTab1 = 0L;
                activity.nextIdTab1 = 0L;
            }
            activity.showOnly(activity.footerViews[tabIndex]);
            activity.updateRefreshAnimation(tabIndex);
            return true;
        }
    }

    @Override
    public boolean doRefresh() {
        // Runs in the background. A successful refresh replaces the tab's cache entirely, with no
        // merge; onRefreshDone then replaces the tab list.
        if (tabIndex == 0) {
            if (activity.isForumMode()) {
                result = activity.topicCache.getHotUpdates(activity.topic.id,
                        activity.nextTimeTab1);
            } else {
                result = activity.topicCache.getHotCommentUpdates(
                        activity.topic.id, activity.nextIdTab1);
            }
        } else if (1 == tabIndex) {
            result = activity.topicCache.getDigestRange(activity.topic.id, 0L, 0L);
        } else if (2 == tabIndex) {
            result = activity.topicCache.getHotspotsByType(activity.topic.id, 0, "1");
        }
        // The cache is written only on success, so a failed refresh leaves the stored posts
        // untouched.
        if (result != null && result.code == 0) {
            if (tabIndex == 0) {
                DbAccessor.savePostsWithoutMerge(activity.topic.id, 1,
                        (List) result.data);
            } else if (tabIndex == 1) {
                DbAccessor.savePostsWithoutMerge(activity.topic.id, 4,
                        (List) result.data);
            } else if (tabIndex == 2) {
                DbAccessor.savePostsWithoutMerge(activity.topic.id, 2,
                        (List) result.data);
                // Resetting to 0 means the next LoadPostsTask on tab 2 requests page 1.
                activity.lastTabIndex = 0;
            }
        }
        // This always returns true, even on failure; success is judged later from result in
        // onRefreshDone.
        return true;
    }
}
