/*
 * On click, reloads the search activity's searchData, passing primaryController and null for the
 * other three arguments.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class SearchReloadClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchReloadClickListener(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public void onClick(View view) {
        // Tapping reload asks searchData to reload.
        activity.searchData.reload(activity.primaryController, null, null, null);
    }
}
