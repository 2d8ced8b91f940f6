/*
 * Passes download-change notifications from the data layer to the search tab activity's UI thread
 * by posting a SearchAccompanyCallbackRunnable.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.DownloadListener;

class SearchTabBadgeCallback implements DownloadListener {
    final SearchAccompanyTabActivity activity;

    SearchTabBadgeCallback(SearchAccompanyTabActivity searchaccompanytabactivity) {
        activity = searchaccompanytabactivity;
    }

    /**
     * A new runnable wrapping this listener is built on every change, so each notification posts
     * its own update.
     */
    @Override
    public void onChanged() {
        // The badge is a view, so the update is posted to the UI thread. runOnUiThread runs it at
        // once if the call is already on that thread.
        activity.runOnUiThread(new SearchAccompanyCallbackRunnable(this));
    }
}
