/*
 * Hides one layer of the location picker when a slide animation finishes. At level 1, or at level
 * 2 reached by skipping the parent level, the root layer is hidden. Any other state hides the
 * parent layer.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
  final UserProfileLocationActivity activity;

  public final void onAnimationEnd(Animation paramAnimation) {
    if (activity.navLevel == 2 && activity.skipToRoot) {
      activity.rootLayout.setVisibility(View.GONE);
    } else if (activity.navLevel == 1) {
      activity.rootLayout.setVisibility(View.GONE);
    } else {
      activity.parentLayout.setVisibility(View.GONE);
    } 
  }

  public final void onAnimationRepeat(Animation paramAnimation) {}

  public final void onAnimationStart(Animation paramAnimation) {}

  HideViewAnimationListener(UserProfileLocationActivity userProfileLocationActivity) {
    activity = userProfileLocationActivity;
  }
}
