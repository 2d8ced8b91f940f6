/*
 * Follow-up step for a TopicImageLoadCallback. With flag true, it rebinds the layout from its
 * stored source, extra tag, post and intent, passing false as the fourth argument; with flag
 * false, it only updates the progress visibility.
 */
package com.xiaomi.topic.ui;

class ImageLoadRunnable implements Runnable {
    final TopicImageLoadCallback callback;
    final boolean flag;

    ImageLoadRunnable(TopicImageLoadCallback callback, boolean flag) {
        super();
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void run() {
        if(this.flag) {
            this.callback.layout.bind(this.callback.layout.source, this.callback.layout.extraTag, this.callback.layout.post, false, this.callback.layout.intent);
        }
        else {
            this.callback.layout.updateProgressVisibility();
        }
    }
}
