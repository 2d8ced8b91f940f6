/*
 * Starts a DeletePostTask for the current post, passing the activity's selectedItem and the
 * callback. appContext is cast to Activity, so it must hold an Activity or the click throws
 * ClassCastException.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.DialogInterface;

class FlagPostListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    final TopicTabActionCallback callback;

    FlagPostListener(PostDetailActivity activity, TopicTabActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeletePostTask((Activity) this.activity.appContext, this.activity.post, this.activity.selectedItem, this.callback).execute(new Void[0]);
    }
}
