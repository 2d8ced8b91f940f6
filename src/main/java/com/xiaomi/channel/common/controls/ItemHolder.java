/*
 * Per-thumbnail state read by ThumbnailAdapter and ItemClickListener; a colorRes below 1 makes the
 * adapter draw nothing.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.ImageView;

public class ItemHolder {
    public int colorRes = -1;
    public ImageView thumbView;
    public ImageView overlayView;
    public boolean selected = false;
    public int index = -1;
    public View.OnClickListener clickListener;

    public ItemHolder() {
    }
}
