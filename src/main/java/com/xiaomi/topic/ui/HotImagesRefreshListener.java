/*
 * Handles pull-down refresh of the first page: refresh fetches it and replaces the database cache,
 * and onRefreshEnd swaps it into items and redoes the whole layout.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.Collection;
import java.util.List;

class HotImagesRefreshListener implements PullDownListener {
    ApiResult result;
    boolean refreshing;
    final HotImagesController owner;

    HotImagesRefreshListener(HotImagesController controller) {
        owner = controller;
    }

    @Override
    public void refresh() {
        // Skipped while another load runs, and result is then left empty.
        result = null;
        // Claiming the shared loading flag keeps loadImages from starting a page load during the
        // refresh.
        refreshing = !owner.loading;
        if (refreshing) {
            owner.loading = true;
            result = owner.dataLoader.getHotByType(0L, "2");
            if (result != null && result.code == 0) {
                DbAccessor.replaceTopicPosts(-4L, (List) result.data);
            }
        }
    }

    @Override
    public void onRefreshStart() {
        owner.hideEmptyPanel();
    }

    @Override
    public void onRefreshEnd() {
        // loading is cleared only when this refresh set it.
        if (refreshing) {
            refreshing = false;
            owner.loading = false;
        }
        // With no result, as when the refresh was skipped, items and footer stay untouched.
        if (result != null) {
            if (result.code == 0) {
                owner.items.clear();
                owner.items.addAll((Collection) result.data);
                owner.saveLatestUpdateTime();
                owner.rebuildImageList();
                if (owner.items.isEmpty()) {
                    owner.showEmptyState(false);
                }
                // Full relayout from 0, since the existing views no longer match items.
                owner.layoutImages(0);
            } else {
                // Toast order matches HotImagesLoadTask: server message, then generic failure when
                // connected, else network problem; existing items stay on screen.
                if (result.hasServerError()) {
                    Toast.makeText(owner.activity, result.message, Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkConnected(owner.activity)) {
                    Toast.makeText(owner.activity, R.string.failed_to_get_hot_images, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }
                if (owner.items.isEmpty()) {
                    owner.showEmptyState(true);
                }
            }
            // Passing false lets the footer offer more unless 150 items are held.
            owner.updateFooter(owner.showMoreButton, false);
        }
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("images_up_refresh");
        }
    }
}
