/*
 * A linear interpolator for post list animations: each time fraction maps to itself, so 0.25 gives
 * 0.25.
 */
package com.xiaomi.topic.ui;

import android.view.animation.Interpolator;

class PostListIdentityInterpolator implements Interpolator {
    final PostListActivity activity;

    PostListIdentityInterpolator(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    /**
     * Returns the input unchanged, so the animation runs linearly.
     */
    @Override
    public float getInterpolation(float f) {
        return f;
    }
}
