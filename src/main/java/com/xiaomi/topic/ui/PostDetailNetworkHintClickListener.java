/*
 * Tap handler for the post detail screen's network error hint. It leads the user to the screen
 * that explains network problems.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens NetworkProblemHintActivity on click, using the activity as both launcher and intent
 * context.
 */
class PostDetailNetworkHintClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    PostDetailNetworkHintClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NetworkProblemHintActivity.class));
    }
}
