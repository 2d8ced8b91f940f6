/*
 * Deletes the current post with a DeletePostTask keyed by the literal mypost and the given
 * completion callback. Like the flag path, it needs appContext to hold an Activity.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.DialogInterface;

class MyPostActionListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    final TopicTabActionCallback callback;

    MyPostActionListener(PostDetailActivity activity, TopicTabActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeletePostTask((Activity) this.activity.appContext, this.activity.post, "mypost", this.callback).execute(new Void[0]);
    }
}
