/*
 * Slides the panel's message view out of sight. It acts only when the view is shown, so repeated
 * posts do not replay the animation.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

class HideRunnable implements Runnable {

    final SmileyPanel owner;

    HideRunnable(SmileyPanel owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.messageView.isShown()) {
            // The click listener is removed along with the view, so a hidden message cannot
            // trigger a retry.
            owner.messageView.setOnClickListener(null);
            owner.messageView.setVisibility(View.GONE);
            owner.messageView.startAnimation(owner.slideOutAnimation);
        }
    }
}
