/*
 * One-shot pre-draw hook that makes an avatar image square by setting its height to its current
 * width.
 */
package com.xiaomi.topic.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class SquareAvatarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FollowFriendsAdapter adapter;
    final ImageView view;
    SquareAvatarPreDrawListener(FollowFriendsAdapter adapter, ImageView view) {
        this.adapter = adapter;
        this.view = view;
    }
    @Override
    public boolean onPreDraw() {
        if (view.getHeight() != view.getWidth()) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = view.getWidth();
            view.setLayoutParams(lp);
        }
        // Removing itself after the first pass keeps it from running before every frame. Returning
        // true lets this frame draw, and the new height applies on the next layout.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
