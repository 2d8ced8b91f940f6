/*
 * Hides one layer of the location picker when a slide animation ends, choosing the layer from
 * navLevel and skipToRoot. At level 0 after a skip, or at level 1 without one, the name layer is
 * hidden. Every other state hides the parent layer.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.view.View;
import android.view.animation.Animation;

class HideLevelAnimationListener implements Animation.AnimationListener {
  final UserProfileLocationActivity activity;

  public final void onAnimationEnd(Animation paramAnimation) {
    if (activity.navLevel == 0 && activity.skipToRoot) {
      activity.nameLayout.setVisibility(View.GONE);
    } else if (activity.navLevel == 1 && !activity.skipToRoot) {
      activity.nameLayout.setVisibility(View.GONE);
    } else {
      activity.parentLayout.setVisibility(View.GONE);
    } 
  }

  public final void onAnimationRepeat(Animation paramAnimation) {}

  public final void onAnimationStart(Animation paramAnimation) {}

  HideLevelAnimationListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
