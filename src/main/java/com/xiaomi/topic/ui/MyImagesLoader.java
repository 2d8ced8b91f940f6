/*
 * Drives pull-to-refresh for the user's image list. isRefreshAllowed rejects a pull while a load
 * is in flight; otherwise it shows the list and sets loading. doRefresh fetches page 0 for the
 * current account into the result field. onRefreshDone reads that field and clears loading. On
 * success it replaces the whole list and resets lastIndex to 0; on failure it shows a toast.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.ImageListData;

class MyImagesLoader implements PullRefreshListener {
    private ApiResult result;
    final MyImagesActivity activity;

    MyImagesLoader(final MyImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onRefreshDone(boolean forward) {
        // The result field is set only in doRefresh, so if doRefresh has not run nothing changes,
        // including the loading flag.
        if (result == null) {
            return;
        }
        activity.loading = false;
        activity.updateFooter(false);
        if (result.code == 0) {
            activity.lastIndex = 0;
            activity.itemList = (ImageListData)result.data;
            activity.adapter.notifyDataSetChanged();
            if (activity.itemList.topics.isEmpty()) {
                activity.showEmptyState(false);
            }
        } else {
            if ((result != null) && result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.failed_to_get_images,
                        Toast.LENGTH_SHORT).show();
            }
            // On failure the old list is kept, and showEmptyState(true) is used only when nothing
            // was loaded before.
            if (activity.itemList.topics.isEmpty()) {
                activity.showEmptyState(true);
            }
        }
    }

    @Override
    public boolean isRefreshAllowed() {
        if (activity.loading) {
            return false;
        }
        activity.showList();
        activity.loading = true;
        return true;
    }

    @Override
    public boolean doRefresh() {
        result = activity.topicContext.getTypedList(
                Long.parseLong(AccountHelper.getInstance(activity
                        .getApplicationContext())
                        .getAccountId()),
                2, 0);
        return true;
    }
}
