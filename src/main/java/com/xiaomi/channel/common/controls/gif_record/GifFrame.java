/*
 * Holds one captured frame's bitmap and whether it is selected, initially true.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.graphics.Bitmap;

public class GifFrame {
    public Bitmap bitmap;
    public boolean selected = true;
}
