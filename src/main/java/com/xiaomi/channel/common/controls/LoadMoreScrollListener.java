/*
 * Scroll listener that asks its UniversitySearchView for the next page of school search results
 * when the list is scrolled to its last row.
 */
package com.xiaomi.channel.common.controls;

import android.widget.AbsListView;

import com.xiaomi.channel.common.network.ServerUrls;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final UniversitySearchView view;

    LoadMoreScrollListener(UniversitySearchView view) {
        this.view = view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A request is made only while fewer results are held than totalHits and the last visible
        // row reaches totalItemCount; the held count is the offset, e.g. 20 held of 55 requests
        // from offset 20.
        if (this.view.results.size() < this.view.totalHits && firstVisibleItem + visibleItemCount >= totalItemCount) {
            this.view.search(ServerUrls.searchSchoolsUrl, this.view.query, this.view.results.size(), "u", this.view.searchCallback);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
