/*
 * Runnable posted by HotSongsNetworkListener. It reaches through the listener to the controller
 * and tells the hot songs adapter that its data changed.
 */
package com.xiaomi.topic.ui;

class NotifyDataSetChangedTask implements Runnable {

    final HotSongsNetworkListener observer;

    NotifyDataSetChangedTask(HotSongsNetworkListener hotsongsnetworklistener) {
        super();
        observer = hotsongsnetworklistener;
    }

    @Override
    public void run() {
        observer.owner.adapter.notifyDataSetChanged();
    }
}
