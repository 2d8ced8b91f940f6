/*
 * Multi-touch image view that keeps a reference to its avatar activity and an optional loader,
 * null until one is attached.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;

import com.xiaomi.channel.common.controls.ImageViewer.MultiTouchView;

public class AvatarTouchView extends MultiTouchView {
    public AvatarTouchView(HDAvatarViewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public AvatarImageLoader loader = null;
    final HDAvatarViewActivity activity;
}
