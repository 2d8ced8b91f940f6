/*
 * Fetches one page of hot topics for a given offset off the UI thread and stores it in the local
 * cache. It builds the new list in a private copy, which replaces the owner's list on the UI
 * thread only after success. Before the fetch, it swaps the footer to a spinner and runs an
 * optional callback. Afterwards, it clears the loading flag, shows a toast and the empty panel on
 * failure, resets the footer and reports to optional listeners.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.CommentListResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class LoadTopicsTask extends AsyncTask<Void, Void, ApiResult> {
    private List pendingTopics;
    final Task loadingCallback;
    final long offset;
    final ResultListener resultCallback;
    final FullResultListener dataCallback;
    final HotTopicView owner;

    LoadTopicsTask(HotTopicView owner, Task loadingCallback,
            long offset, ResultListener resultCallback,
            FullResultListener dataCallback) {
        this.owner = owner;
        // Copied at construction so that the background work only ever changes this copy, never
        // the list the adapter is reading.
        this.pendingTopics = new ArrayList(owner.topics);
        this.loadingCallback = loadingCallback;
        this.offset = offset;
        this.resultCallback = resultCallback;
        this.dataCallback = dataCallback;
    }

    protected ApiResult loadTopics(Void... params) {
        ApiResult result = owner.topicService.getHotByType(
                offset, "5");
        if (result != null && result.code == 0) {
            // A zero offset is a full reload; otherwise the page is appended
            if (offset == 0) {
                DbAccessor
                        .replaceTopicPosts(
                                -8L,
                                (List) result.data);
            } else {
                DbAccessor
                        .insertPostsLimited(
                                -8L,
                                (List) result.data);
            }
            // Example: offset 0 with 20 results leaves pendingTopics holding just those 20. A
            // non-zero offset with 20 results on a list of 40 gives 60.
            if (offset == 0) {
                pendingTopics.clear();
            }
            pendingTopics.addAll((Collection) result.data);
        }
        return result;
    }

    protected void onLoadResult(ApiResult result) {
        boolean noMore = false;
        owner.loading = false;
        owner.loadingHint.setVisibility(View.GONE);

        if (result != null && result.code == 0) {
            // Replacing rather than appending serves both modes, because pendingTopics already
            // holds the full combined list.
            owner.topics.clear();
            owner.topics.addAll(pendingTopics);
            pendingTopics.clear();
            // An empty page means the end has been reached, so the footer then shows the no-more
            // text.
            noMore = ((List) result.data).isEmpty();
            owner.adapter.notifyDataSetChanged();
            if (owner.topics.isEmpty()) {
                owner.showEmptyState(false);
            }
            // Only a full reload stamps the time that checkForUpdates compares against.
            if (offset == 0) {
                owner.saveUpdateTime();
            }
        } else {
            // Toast choice: the server's own message for a server error, a generic failure text
            // when the network is up, and otherwise a network-problem text.
            if (result != null && result.hasServerError()) {
                Toast.makeText(owner.mActivity, result.message,
                        Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isNetworkAvailable(this.owner.mActivity)) {
                Toast.makeText(owner.mActivity,
                        R.string.failed_to_get_hot_songs, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(owner.mActivity,
                        R.string.network_problem, Toast.LENGTH_SHORT).show();
            }
            if (owner.topics.isEmpty()) {
                owner.showEmptyState(true);
            }
        }
        // The footer and listeners are updated on both paths. After a failure noMore stays false,
        // so the button offers more items again.
        owner.updateFooter(owner.footerView, false, noMore);
        if (this.resultCallback != null) {
            this.resultCallback.onResult(true,
                    noMore ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (this.dataCallback != null) {
            this.dataCallback.onResult(false, true,
                    CommentListResult.fromItemList(owner.mActivity, result),
                    noMore ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("songs_more_refresh");
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadTopics(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onLoadResult(result);
    }

    @Override
    protected void onPreExecute() {
        owner.updateFooterState();
        if (this.loadingCallback != null) {
            this.loadingCallback.execute();
        }
    }
}
