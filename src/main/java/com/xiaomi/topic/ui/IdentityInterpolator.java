/*
 * A linear interpolator that returns its input unchanged, so an animation using it runs at
 * constant speed.
 */
package com.xiaomi.topic.ui;

import android.view.animation.Interpolator;

class IdentityInterpolator implements Interpolator {
    final FreshNewsActivity activity;

    IdentityInterpolator(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
