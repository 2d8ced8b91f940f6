/*
 * Runnable that performs one step of a MultiTouchView zoom each time it runs: scale = startValue +
 * velocity × elapsed ms, with elapsed capped at duration so the last step lands on the target. It
 * reposts itself until the duration has passed, then calls fitImage. Example: start 1.0 and
 * velocity 0.00667 per ms reach 3.0 at 300 ms.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

class ZoomAnimator implements Runnable {
    final float duration;
    final float startValue;
    final float velocity;
    final float pivotX;
    final float pivotY;
    final long startTime;
    final MultiTouchView view;

    ZoomAnimator(MultiTouchView view, float duration, long startTime, float startValue, float velocity, float x, float y) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startValue = startValue;
        this.velocity = velocity;
        this.pivotX = x;
        this.pivotY = y;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        float currentMs = Math.min(this.duration, (float) (now - this.startTime));
        float v = this.startValue + this.velocity * currentMs;
        this.view.scaleTo(v, this.pivotX, this.pivotY);
        if (currentMs < this.duration) {
            this.view.handler.post(this);
        } else {
            this.view.fitImage();
        }

    }
}
