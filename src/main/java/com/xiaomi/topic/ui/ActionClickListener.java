/*
 * Click listener that clears the post detail screen's reply target each time its view is clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ActionClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearReplyTarget();
    }
}
