/*
 * Result listener for loadMorePosts. It passes the load state to the footer, reports a failed
 * fresh result, logs performance in debug builds and passes the result on; the empty view is left
 * alone.
 */
package com.xiaomi.topic.ui;

import android.text.TextUtils;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.data.CommentListResult;

class PostListRefreshCallback implements FullResultListener {
    final PostListController controller;

    PostListRefreshCallback(PostListController postListController) {
        this.controller = postListController;
    }

    public void onLoadResult(boolean cached, boolean isFinal, CommentListResult result,
            LoadState loadState) {
        this.controller.listView.setLoadState(loadState);

        if (!(cached || result == null || result.isSuccess())) {
            result.showErrorIfFailed(this.controller.activity);
        }
        // Uses pageStatKey, which only the full constructor can set.
        if (BuildFlags.isDebug && !TextUtils.isEmpty(this.controller.pageStatKey)) {
            PerformanceLog.logPerformanceLater(this.controller.pageStatKey);
        }

        this.controller.dispatchData(result);
    }

    @Override
    public void onResult(boolean z, boolean z2, EmptyCheckable emptyCheckable, LoadState loadState) {
        onLoadResult(z, z2, (CommentListResult) emptyCheckable, loadState);
    }
}
