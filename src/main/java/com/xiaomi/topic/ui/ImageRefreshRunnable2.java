package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.Topic;

class ImageRefreshRunnable2 implements Runnable {
    final ImageLoadCallback2 owner;

    ImageRefreshRunnable2(ImageLoadCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The topic is read from the view's tag when this runs, so the view is bound to whatever
        // topic it carries at that moment.
        owner.parent.bindImageView(owner.currentView, (Topic) owner.currentView.getTag());
    }
}
