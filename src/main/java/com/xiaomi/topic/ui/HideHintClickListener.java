/*
 * Dismisses the operation area when the hint overlay is tapped, then fades the overlay view out
 * with the activity's shared fadeOut animation.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class HideHintClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    HideHintClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        activity.closeOperationArea();
        // This only starts the animation and does not change the overlay's visibility.
        activity.operationCloseView.startAnimation(activity.fadeOut);
    }
}
