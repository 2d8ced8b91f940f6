/*
 * When the animation this listener is attached to ends, the owner's player controls are found by
 * id, started on the owner's shared fade-in animation and made visible; start and repeat events
 * are ignored.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.view.animation.Animation;

import com.xiaomi.channel.common.kge.IdRes;

class FadeInAnimationListener implements Animation.AnimationListener {
    final SongDetailView owner;
    
    FadeInAnimationListener(SongDetailView owner){
        this.owner=owner;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        View controller = owner.findViewById(IdRes.player_controls);
        controller.startAnimation(owner.fadeInAnimation);
        controller.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
