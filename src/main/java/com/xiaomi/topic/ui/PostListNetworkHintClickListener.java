/*
 * Tap handler for the post list's network error hint; each tap calls startActivity for
 * NetworkProblemHintActivity on top of the post list.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class PostListNetworkHintClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    PostListNetworkHintClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        // Opens the network-problem hint screen without checking the network state first.
        Intent intent = new Intent(activity,
                NetworkProblemHintActivity.class);
        activity.startActivity(intent);
    }
}
