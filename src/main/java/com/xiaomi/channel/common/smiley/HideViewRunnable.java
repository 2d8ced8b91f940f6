/*
 * Hides the owner's hint view and plays its hide animation. Does nothing if the hint is already
 * off screen.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

class HideViewRunnable implements Runnable {
    final AnimemojiPanel owner;

    HideViewRunnable(AnimemojiPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.hintView.isShown()) {
            owner.hintView.setVisibility(View.GONE);
            owner.hintView.startAnimation(owner.hideAnimation);
        }
    }
}
