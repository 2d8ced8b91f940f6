/*
 * Row click handler that passes the history entry bound to one search history row to the
 * activity's deliverResult, reaching the activity through the adapter that created it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.SearchHistory;

class SearchResultClickListener implements android.view.View.OnClickListener {
    final SearchResultAdapter adapter;
    final SearchHistory item;

    SearchResultClickListener(SearchResultAdapter searchresultadapter, SearchHistory searchhistory) {
        adapter = searchresultadapter;
        item = searchhistory;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.deliverResult(item);
    }
}
