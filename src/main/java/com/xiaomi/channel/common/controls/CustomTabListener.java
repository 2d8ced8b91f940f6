/*
 * Switches the background picker to the online tab (tabMode 1) and shows the online adapter.
 * Online items live in a static list shared by all instances and are requested only while that
 * list is empty. With network access and no load running, it calls loadOnlineBackgrounds with the
 * size type, 0 and 18. Without network it shows the empty view and a toast.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

class CustomTabListener implements View.OnClickListener {
    final BackgroundSelectActivity activity;

    CustomTabListener(BackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabMode = 1;
        activity.updateTabs();
        if (BackgroundSelectActivity.onlineItems
                .size() == 0) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // The loading flag stops a second request from starting while one is still
                // running.
                if (!activity.loading) {
                    activity.loadOnlineBackgrounds(activity.sizeType, 0, 18);
                }
            } else {
                // no network, show the empty view
                activity.emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(activity, StringRes.network_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        }
        // The adapter is set even when loading has just started or failed, so the grid shows
        // whatever the online adapter currently holds.
        activity.gridView.setAdapter(activity.onlineAdapter);
    }
}
