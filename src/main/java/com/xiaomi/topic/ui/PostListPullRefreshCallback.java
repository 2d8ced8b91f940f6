/*
 * Result listener for a pull refresh. It clears pending requests, ends the pull state, toggles the
 * empty view, reports a failed fresh result, logs performance in debug builds and passes the
 * result on.
 */
package com.xiaomi.topic.ui;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.data.CommentListResult;

class PostListPullRefreshCallback implements FullResultListener {
    final PostListPullListener pullListener;

    PostListPullRefreshCallback(PostListPullListener postListPullListener) {
        this.pullListener = postListPullListener;
    }

    public void onLoadResult(boolean cached, boolean isFinal, CommentListResult result,
            LoadState loadState) {
        // Empties the map shared with DefaultSongSource before anything else runs.
        this.pullListener.controller.pendingRequests.clear();
        // Ends the list's pull-to-refresh state whatever the outcome of the load.
        this.pullListener.controller.listView.onRefreshComplete();
        if (this.pullListener.controller.posts.size() <= 0
                && !(this.pullListener.controller.postData != null && this.pullListener.controller.postData.isRefreshing())) {
            this.pullListener.controller.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.pullListener.controller.emptyView.setVisibility(View.GONE);
        }

        if (!(cached || result == null || result.isSuccess())) {
            result.showErrorIfFailed(this.pullListener.controller.activity);
        }

        // Logged only in debug builds and only when listStatKey is non-empty, so the shorter
        // constructors never log.
        if (BuildFlags.isDebug && !TextUtils.isEmpty(this.pullListener.controller.listStatKey)) {
            PerformanceLog.logPerformanceLater(this.pullListener.controller.listStatKey);
        }

        this.pullListener.controller.dispatchData(result);
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        onLoadResult(z, z2, (CommentListResult) emptyCheckable, loadState);
    }
}
