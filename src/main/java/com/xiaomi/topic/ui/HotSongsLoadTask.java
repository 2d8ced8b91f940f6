/*
 * Fetches one page of hot songs in the background and applies it to HotSongsController on the UI
 * thread. onPreExecute updates the show-more state and runs an optional pre-load Task. The
 * background step fetches by offset, caches the page in the database and merges it into a working
 * copy of the list. showResult swaps that copy into the controller, then refreshes the adapter,
 * footer and empty view and reports the load state to optional listeners. An offset of zero is a
 * full refresh that replaces both the cache and the list; any other offset appends.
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
import com.xiaomi.topic.data.Fan;

import java.util.ArrayList;
import java.util.List;

class HotSongsLoadTask extends AsyncTask<Void, Void, ApiResult> {

    /**
     * Working copy of the controller's songs taken at construction. The background step edits only
     * this copy, and the controller's list changes in showResult.
     */
    private List<Fan> pendingSongs;
    final HotSongsController owner;
    /**
     * Zero requests the first page and selects replace rather than append handling.
     */
    final long offset;
    final Task preLoadCallback;
    final ResultListener refreshListener;
    final FullResultListener finishListener;

    HotSongsLoadTask(HotSongsController hotsongscontroller, Task task,
            long l, ResultListener resultListener, FullResultListener fullresultlistener) {
        super();
        owner = hotsongscontroller;
        pendingSongs = new ArrayList<Fan>(hotsongscontroller.songs);
        preLoadCallback = task;
        offset = l;
        refreshListener = resultListener;
        finishListener = fullresultlistener;
    }

    protected ApiResult loadSongs(Void avoid[]) {
        ApiResult result = owner.dataLoader.getHotByType(offset, "9");
        if (result != null && result.code == 0) {
            // The first page replaces the cached posts; later pages go through insertPostsLimited.
            if (offset == 0L) {
                DbAccessor.replaceTopicPosts(-3L, (List) result.data);
            } else {
                DbAccessor.insertPostsLimited(-3L, (List) result.data);
            }
            if (offset == 0L) {
                // Dropping the copied songs means a refreshed list holds only the newly fetched
                // first page.
                pendingSongs.clear();
            }
            pendingSongs.addAll((List<Fan>) result.data);
        }
        return result;
    }

    protected void showResult(ApiResult apiresult) {
        // The loading flag is cleared and the spinner hidden on success and failure alike.
        owner.loading = false;
        owner.loadingView.setVisibility(View.GONE);
        // The flag stays false on failure, so footer and listeners report more pages. It turns
        // true only when a successful page came back empty.
        boolean flag = false;
        if (apiresult != null && apiresult.code == 0) {
            owner.songs.clear();
            owner.songs.addAll(pendingSongs);
            pendingSongs.clear();
            owner.rebuildPosts();
            flag = ((List<Fan>) apiresult.data).isEmpty();
            owner.adapter.notifyDataSetChanged();
            if (owner.songs.isEmpty()) {
                // showEmpty receives false for an empty successful result and true, below, for a
                // failed load with nothing to show.
                owner.showEmpty(false);
            }
            if (offset == 0L) {
                // The update time is saved only after a full refresh, not after appending a page.
                owner.saveUpdateTime();
            }
        } else {
            // Toast priority: the server's own message first, then a generic failure if the
            // network is up, otherwise a network problem notice.
            if (apiresult != null && apiresult.hasServerError()) {
                Toast.makeText(owner.activity, apiresult.message, Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isNetworkAvailable(owner.activity)){
                Toast.makeText(owner.activity, R.string.failed_to_get_hot_songs, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner.activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }
            if (owner.songs.isEmpty()) {
                owner.showEmpty(true);
            }
        }
        // Both listeners get NoMore only when a successful page was empty, and HaveMore in every
        // other case.
        owner.updateFooter(owner.showMoreView, false, flag);
        if (refreshListener != null) {
            refreshListener.onResult(true,
                    flag ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (finishListener != null) {
            finishListener.onResult(false, true,
                    CommentListResult.fromItemList(owner.activity, apiresult),
                        flag ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("songs_more_refresh");
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadSongs(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the fetch starts, so the show-more state changes before any
        // network work.
        owner.updateShowMoreState();
        if (preLoadCallback != null) {
            preLoadCallback.execute();
        }
    }
    
}
