/*
 * Owns the queue of raw camera frames and the background EncodeThread that drains it. enqueue tags
 * each frame with the state's current portrait flag. start clears the stopped flag and spawns a
 * thread only when none is alive. stop sets the flag and empties the queue, and the thread then
 * exits within its poll timeout. convertYuvToArgb is the static pixel conversion that the thread
 * applies.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.os.Handler;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class FrameEncoder {
    public Handler uiHandler;
    final LinkedBlockingQueue queue = new LinkedBlockingQueue<RawFrame>();
    private EncodeThread thread;
    boolean stopped = true;

    /**
     * Reads a luma plane of width*height bytes, followed by interleaved V,U pairs with one pair
     * shared by each 2x2 pixel block.
     */
    public static void convertYuvToArgb(int[] dst, byte[] yuv, int width, int height) {
        final int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) yuv[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }

                // Coefficients carry 10 fractional bits. Each channel is clamped to 18 bits
                // (0..262143), then shifted into its 8-bit slot when packed.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }

                dst[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    public void start() {
        stopped = false;
        if (null == thread || ! thread.isAlive()) {
            thread = new EncodeThread(this);
            thread.start();
        }
    }

    public boolean enqueue(byte[] data, int width, int height) {
        try {
            queue.put(new RawFrame(this, data, GifRecordState.getInstance().portrait, width, height));
            return true;
        } catch (InterruptedException e) {
            LogUtils.error(e.getMessage());
        }
        return false;
    }

    public void stop() {
        stopped = true;
        queue.clear();
    }
}
