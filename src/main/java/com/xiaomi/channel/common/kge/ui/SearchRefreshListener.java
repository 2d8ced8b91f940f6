/*
 * Pull-to-refresh callback that asks the activity's data source to load more into
 * secondaryController and reports completion to a new SearchLoadCompleteListener.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;

class SearchRefreshListener implements PullRefreshCallback {
    final SearchActivity activity;

    SearchRefreshListener(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public void onRefresh() {
        activity.dataSource.loadMore(activity.secondaryController, null, null, new SearchLoadCompleteListener(this));
    }
}
