package com.xiaomi.channel.common.kge.ui;

/**
 * Posted by SearchTabBadgeCallback.onChanged, so it always runs on the UI thread.
 */
class SearchAccompanyCallbackRunnable implements Runnable {
    final SearchTabBadgeCallback parent;

    SearchAccompanyCallbackRunnable(SearchTabBadgeCallback searchaccompanycallback2) {
        parent = searchaccompanycallback2;
    }

    @Override
    public void run() {
        parent.activity.updateBadge();
    }
}
