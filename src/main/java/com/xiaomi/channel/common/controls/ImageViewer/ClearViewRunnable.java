/*
 * Removes the drawable from a view once its out animation is due to end.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.view.View;
import android.widget.ImageView;

class ClearViewRunnable implements Runnable
{
    ClearViewRunnable(ImageAnimator animator, View view)
    {
        this.animator = animator;
        this.view = view;
    }

    public void run()
    {
        // Views that are not an ImageView are left untouched.
        if ((this.view instanceof ImageView))
            ((ImageView)this.view).setImageDrawable(null);
    }

    final ImageAnimator animator;
    final View view;
}
