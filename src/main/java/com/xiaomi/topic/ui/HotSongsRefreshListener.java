/*
 * Handles the pull-to-refresh gesture on the hot-songs list. It claims the controller's loading
 * flag, fetches the first page and stores it in the cache read at start-up. It then replaces the
 * shown posts or reports the error.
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

class HotSongsRefreshListener implements PullRefreshListener {
    final HotSongsController owner;
    /**
     * Result of the last doRefresh, read by onRefreshDone.
     */
    private ApiResult result;

    HotSongsRefreshListener(HotSongsController owner) {
        this.owner = owner;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public boolean isRefreshAllowed() {
        // Refuses while another load runs. Otherwise it sets loading itself, so no page load can
        // start during the refresh.
        if (this.owner.loading) {
            return false;
        }
        this.owner.hideEmptyPanel();
        this.owner.loading = true;
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Cursor 0 fetches the newest page. On success it replaces the posts cached under -3, the
        // id that InitialLoadTask reads.
        this.result = this.owner.dataLoader.getHotByType(0L, "9");
        if (this.result != null && this.result.code == 0) {
            DbAccessor.replaceTopicPosts(-3L, (List) this.result.data);
        }
        return true;
    }

    @Override
    public void onRefreshDone(boolean success) {
        if (this.result != null) {
            this.owner.loading = false;
            // Success replaces all songs and shows the plain empty panel if the page is empty. It
            // also records the fetch time that later update checks use.
            if (this.result.code == 0) {
                this.owner.songs.clear();
                this.owner.songs.addAll((Collection) this.result.data);
                this.owner.rebuildPosts();
                if (this.owner.songs.isEmpty()) {
                    HotSongsController.showEmpty(this.owner, false);
                }
                this.owner.saveUpdateTime();
                this.owner.adapter.notifyDataSetChanged();
            } else {
                // The toast shows the server's message, or else a fetch-failure text when the
                // network is up, or else a network-problem text. The network-error panel appears
                // only when no posts are shown.
                if (this.result.hasServerError()) {
                    Toast.makeText(this.owner.activity, this.result.message, Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkAvailable(this.owner.activity)) {
                    Toast.makeText(this.owner.activity, R.string.failed_to_get_hot_songs, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.owner.activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }
                if (this.owner.songs.isEmpty()) {
                    HotSongsController.showEmpty(this.owner, true);
                }
            }
        }
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("songs_up_refresh");
        }
    }
}
