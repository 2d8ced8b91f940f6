/*
 * Reloads search data whenever the observed content changes, by asking searchData to fetch again
 * with primaryController as the data source. Change notifications arrive through the handler
 * passed to the constructor.
 */
package com.xiaomi.channel.common.kge.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;

class SearchDataObserver extends ContentObserver {
    final SearchActivity activity;

    SearchDataObserver(SearchActivity searchactivity, Handler handler) {
        super(handler);
        activity = searchactivity;
    }

    @Override
    public void onChange(boolean flag) {
        super.onChange(flag);
        // Every optional argument is null, so the refetch runs without a parameter, a task or a
        // result callback.
        activity.searchData.fetchWith((DataSource) activity.primaryController, (Object) null, (Task) null,
                (ResultListener) null);
    }
}
