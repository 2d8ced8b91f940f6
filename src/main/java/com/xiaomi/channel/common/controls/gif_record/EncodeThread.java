/*
 * Background loop that turns queued raw camera frames into rotated, cropped and scaled bitmaps and
 * appends them to the shared recording state. It runs until the encoder's stopped flag is set.
 * After each frame is added, it sends message 0 to the encoder's UI handler, if one is set.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

class EncodeThread extends Thread {
    final FrameEncoder encoder;

    EncodeThread(FrameEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        try {
            while (!encoder.stopped) {
                // The 500 ms poll timeout, rather than a blocking take, lets the loop recheck the
                // stopped flag at least that often.
                RawFrame raw = (RawFrame) encoder.queue.poll(500, TimeUnit.MILLISECONDS);
                if (raw != null) {
                    int width = raw.width, height = raw.height;
                    int[] rgb = new int[width * height];
                    FrameEncoder.convertYuvToArgb(rgb, raw.data, width, height);
                    Bitmap bitmap = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90, 0, 0);
                    if (!raw.rotate90) {
                        LogUtils.debug("GIF: rotate 270 degrees");
                        matrix.setRotate(270, 0, 0);
                    }
                    GifFrame frame = new GifFrame();
                    // The crop keeps three quarters of the source width, so 640 becomes 480. It
                    // starts at the left edge for rotate90 frames and at the right edge otherwise.
                    width = width * 240 / 320;
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, raw.rotate90 ? 0 : bitmap.getWidth() - width, 0,
                            width, height, matrix, false);
                    frame.bitmap = NetworkUtils.scaleBitmap(bitmap2,
                            GifRecordState.getInstance().width,
                            GifRecordState.getInstance().height,
                            Bitmap.Config.ARGB_8888);
                    GifRecordState.getInstance().frames.add(frame);
                    bitmap.recycle();
                    // This check keeps bitmap2 alive when it is itself the bitmap stored in the
                    // frame.
                    if (frame.bitmap != bitmap2) {
                        bitmap2.recycle();
                    }
                    if (null != encoder.uiHandler) {
                        encoder.uiHandler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (InterruptedException e) {
            LogUtils.error(e.getMessage());
        }
    }
}
