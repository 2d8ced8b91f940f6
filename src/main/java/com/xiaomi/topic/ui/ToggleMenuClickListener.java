/*
 * Toggles the operation menu on the plus button. It flips operationMenuOpen, then either shows and
 * animates in the overlay and the operation area, or plays the closing animations. The flag is
 * flipped first, so the branch taken matches the new state.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ToggleMenuClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    ToggleMenuClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        activity.operationMenuOpen = !activity.operationMenuOpen;
        if (activity.operationMenuOpen) {
            activity.plusButton.startAnimation(activity.rotateOpen);
            activity.operationCloseView.setVisibility(View.VISIBLE);
            activity.operationCloseView.startAnimation(activity.fadeIn);
            // The area is made visible before zoomIn starts so the animation can be seen.
            activity.operationArea.setVisibility(View.VISIBLE);
            activity.operationArea.startAnimation(activity.zoomIn);
        } else {
            activity.plusButton.startAnimation(activity.rotateClose);
            // Closing only animates the area out; its visibility is left unchanged here.
            activity.operationArea.startAnimation(activity.zoomOut);
            activity.operationCloseView.setVisibility(View.INVISIBLE);
            activity.operationCloseView.startAnimation(activity.fadeOut);
        }
    }
}
