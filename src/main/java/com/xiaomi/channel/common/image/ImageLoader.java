/*
 * The public loader type: an ImageWorker with nothing added.
 */
package com.xiaomi.channel.common.image;

import android.content.Context;

public class ImageLoader extends ImageWorker {
    public ImageLoader(Context context) {
        super(context);
    }
}
