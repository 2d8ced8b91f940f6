package com.xiaomi.channel.common.kge.ui;

/**
 * Posted by SearchTabBadgeCallback.onChanged, so it always runs on the UI thread.
 */
class SearchAccompanyCallbackRunnable implements Runnable {
    final SearchTabBadgeCallback parent;

    SearchAccompanyCallbackRunnable(SearchTabBadgeCallback searchTabBadgeCallback) {
        parent = searchTabBadgeCallback;
    }

    @Override
    public void run() {
        parent.activity.updateBadge();
    }
}
