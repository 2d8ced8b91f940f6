/*
 * Rebinds the callback's current image view through the adapter's bindImageView, and
 * MyImagesLoadCallback posts it to the UI thread.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.Topic;

class MyImagesRefreshRunnable implements Runnable {
    final MyImagesLoadCallback owner;

    MyImagesRefreshRunnable(MyImagesLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The topic is read from the view's tag when this runs, so the view is bound to whatever
        // topic it carries at that moment.
        owner.parent.bindImageView(owner.currentView, (Topic) owner.currentView.getTag());
    }
}
