/*
 * Binds clients to one shared filter state: each onBind creates a new FilterServiceImpl around
 * this same service, so every binder reads and writes the same buffers, sizes and offsets.
 */
package com.android.zeng.imagedemo;

import Pinguo.Android.SDK.Image360JNI;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the image filter in its own process (":imagefilter"). Clients send the picture in chunks
 * (initImage, appendPixels, commitImage), ask for an effect (processImageFile) and read the result back
 * in chunks (readPixels), all through FilterServiceImpl.
 */
public class FilterService extends Service {
    final Image360JNI sdk = new Image360JNI();
    /**
     * The chunked upload fills this buffer, advancing writeOffset; processedPixels is read back
     * through readOffset.
     */
    int[] buffer;
    int capacity;
    int width;
    int height;
    int writeOffset;
    int[] processedPixels;
    int readOffset;

    @Override
    public IBinder onBind(Intent intent) {
        return new FilterServiceImpl(this);
    }
}
