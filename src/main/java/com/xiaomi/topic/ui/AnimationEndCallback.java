/*
 * Single-method callback interface that signals an animation has finished.
 */
package com.xiaomi.topic.ui;

public interface AnimationEndCallback {

    void onAnimationFinished();
}
