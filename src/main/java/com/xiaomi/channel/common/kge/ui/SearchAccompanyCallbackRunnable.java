package com.xiaomi.channel.common.kge.ui;

/**
 * Posted by SearchAccompanyCallback2.onChanged, so it always runs on the UI thread.
 */
class SearchAccompanyCallbackRunnable implements Runnable {
    final SearchAccompanyCallback2 parent;

    SearchAccompanyCallbackRunnable(SearchAccompanyCallback2 searchaccompanycallback2) {
        parent = searchaccompanycallback2;
    }

    @Override
    public void run() {
        parent.activity.updateBadge();
    }
}
