/*
 * Fetches one page of hot image posts in the background and applies it to the controller on the UI
 * thread. The constructor copies the current items, the background step extends that copy or, for
 * cursor 0, replaces it along with the database cache, and applyResult swaps the copy into items
 * and lays out only the new tail. Failures leave items as they were and show a toast.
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

class HotImagesLoadTask extends AsyncTask {
    final HotImagesController controller;
    final Task task;
    final long cursor;
    final ResultListener listener;
    final FullResultListener fullListener;
    /**
     * Working copy of the items, filled off the UI thread and emptied once applied.
     */
    private List results;

    HotImagesLoadTask(HotImagesController owner, Task preTask, long startCursor, ResultListener resultListener, FullResultListener fullResultListener) {
        controller = owner;
        task = preTask;
        cursor = startCursor;
        listener = resultListener;
        fullListener = fullResultListener;
        results = new ArrayList(controller.items);
    }

    protected ApiResult fetchPage(Void[] params) {
        ApiResult result = controller.dataLoader.getHotByType(cursor, "2");
        if (result != null && result.code == 0) {
            // Cursor 0 is the first page: the cached posts are replaced and the copy cleared, so
            // the page replaces rather than extends the list.
            if (cursor == 0L) {
                DbAccessor.replaceTopicPosts(-4L, (List) result.data);
            } else {
                DbAccessor.insertPostsLimited(-4L, (List) result.data);
            }
            if (cursor == 0L) {
                results.clear();
            }
            results.addAll((Collection) result.data);
        }
        return result;
    }

    protected void applyResult(ApiResult result) {
        controller.loading = false;
        controller.loadingHintContainer.setVisibility(View.GONE);
        boolean noMore = true;
        if (result != null && result.code == 0) {
            controller.items.clear();
            controller.items.addAll(results);
            results.clear();
            controller.rebuildImageList();
            // An empty page marks the end of the list.
            noMore = ((List) result.data).isEmpty();
            // Layout starts at the first new item: with 20 items and a page of 10 it starts at 20,
            // while a first page cleared the copy, so it starts at 0 and redoes both columns.
            controller.layoutImages(controller.items.size() - ((List) result.data).size());
            if (controller.items.isEmpty()) {
                controller.showEmptyState(false);
            }
            if (cursor == 0L) {
                controller.saveLatestUpdateTime();
            }
        } else {
            // A failure still reports more available so the user can retry; the toast prefers the
            // server's message, then a generic failure when connected, else a network message.
            noMore = false;
            if (result != null && result.hasServerError()) {
                Toast.makeText(controller.activity, result.message, Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isNetworkConnected(controller.activity)) {
                Toast.makeText(controller.activity, R.string.failed_to_get_hot_images, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(controller.activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }
            if (controller.items.isEmpty()) {
                controller.showEmptyState(true);
            }
        }
        controller.updateFooter(controller.showMoreButton, noMore);
        if (listener != null) {
            listener.onResult(true, noMore ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (fullListener != null) {
            fullListener.onResult(false, true, CommentListResult.fromItemList(controller.activity, result), noMore ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("images_more_refresh");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((ApiResult) result);
    }

    @Override
    protected void onPreExecute() {
        // loadImages has already set loading, so the footer shows the progress bar.
        controller.updateFooter(controller.showMoreButton, false);
        if (task != null) {
            task.execute();
        }
    }
}
