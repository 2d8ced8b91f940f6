/*
 * An ImageLoader under another name, adding nothing.
 */
package com.xiaomi.channel.common.image;

import android.content.Context;

public class AsyncImageLoader extends ImageLoader {
    public AsyncImageLoader(Context context) {
        super(context);
    }
}
