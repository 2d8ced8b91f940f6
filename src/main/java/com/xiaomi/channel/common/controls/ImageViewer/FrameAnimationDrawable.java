/*
 * Plays an animated image as an AnimationDrawable. On load, GifFrameLoader decodes a first batch
 * of frames. If that batch is complete, every frame goes straight into the AnimationDrawable. If
 * not, the first frame fills two slots, the rest wait in a queue, and a GifFrameDecoder delivers
 * more batches through a FrameHandler on the main looper. Each selectDrawable call then takes the
 * head of the queue, asks for more frames and hands the bitmap to FrameSwitcher.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FrameAnimationDrawable extends AnimationDrawable {
    private Resources resources;
    private StreamSource source;
    private Handler handler;
    private int frameWidth;
    private int frameHeight;
    /**
     * 1048576 bytes is 1 MiB. The value is passed to the loader and the decoder when load runs, so
     * setCacheSize only has effect if called before load.
     */
    private long cacheSize = 1048576L;
    /**
     * Queue of pending frames in streaming mode; the head is the next frame to show. In complete
     * mode it stays empty.
     */
    List frames;
    int frameCount;
    /**
     * Total frame count of the file, learned once the decoder reports it is complete. While it is
     * 0, wrapIndex leaves indices unwrapped.
     */
    int decodedCount;
    boolean complete;
    private final FrameSwitcher frameSwitcher;
    private int duration;

    GifFrameDecoder loader;

    public FrameAnimationDrawable() {
        this.frames = new ArrayList();
        this.frameCount = 0;
        this.decodedCount = 0;
        this.complete = false;
        this.frameSwitcher = new FrameSwitcher(this);
        this.duration = 0;
    }

    private boolean load(Resources res, StreamSource source) {
        this.resources = res;
        this.source = source;
        return this.setDecodeResult(GifFrameLoader.decodeFrame(this.source, this.cacheSize, 0));
    }

    /**
     * Called from FrameHandler with each new batch. Indices continue after the last queued frame
     * and wrap modulo decodedCount. Example: last index 8, decodedCount 10, batch of 3 gives 9, 0,
     * 1. Returns false for a failed batch, and FrameHandler then stops asking for frames.
     */
    boolean appendFrames(GifFrame result) {
        if (result.success && result.decoder != null) {
            FrameSet frames = result.decoder;
            Log.d("dumpFrameIndex", String.format("Thread#%d: decoded %d frames [%s] [%d]", new Object[]{Long.valueOf(Thread.currentThread().getId()), Integer.valueOf(result.decoder.size()), Boolean.valueOf(result.success), Integer.valueOf(this.decodedCount)}));
            if (frames.isComplete()) {
                this.decodedCount = frames.getDecodedCount();
            }

            int count = frames.size();
            if (count > 0) {
                // getLastFrameIndex reads the tail of the queue, so the queue must not be empty
                // here. showFrame always leaves at least one frame in it.
                int lastIndex = this.getLastFrameIndex();

                for (int i = 0; i < count; ++i) {
                    Bitmap bitmap = frames.getBitmap(i);
                    if (i == 0) {
                        this.frameWidth = bitmap.getWidth();
                        this.frameHeight = bitmap.getHeight();
                    }

                    int duration = frames.getDuration(i);
                    int frameIndex = this.wrapIndex(lastIndex + 1 + i);
                    this.frames.add(new Frame(bitmap, duration, frameIndex));
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private int getLastFrameIndex() {
        return ((Frame) this.frames.get(this.frames.size() - 1)).index;
    }

    private int wrapIndex(int index) {
        return this.decodedCount != 0 ? index % this.decodedCount : index;
    }

    /**
     * With a complete result, frames go into the AnimationDrawable and their durations are summed.
     * Otherwise they are queued with index i and streaming starts. An empty batch makes load
     * return false.
     */
    private boolean setDecodeResult(GifFrame result) {
        if (result.decoder != null && result.success) {
            FrameSet frames = result.decoder;
            this.complete = frames.isComplete();
            int count = frames.size();
            if (count <= 0) {
                return false;
            } else {
                this.duration = 0;

                for (int i = 0; i < count; ++i) {
                    if (this.complete) {
                        this.addFrame(new BitmapDrawable(this.resources, frames.getBitmap(i)), frames.getDuration(i));
                        this.duration += frames.getDuration(i);
                    } else {
                        Bitmap frame = frames.getBitmap(i);
                        int frameDuration = frames.getDuration(i);
                        this.frames.add(new Frame(frame, frameDuration, i));
                    }

                    if (i == 0) {
                        this.frameWidth = frames.getBitmap(i).getWidth();
                        this.frameHeight = frames.getBitmap(i).getHeight();
                    }
                }

                if (!this.complete) {
                    // only part of the frames is decoded; the rest is requested from the loader
                    Frame firstFrame = (Frame) this.frames.get(0);
                    BitmapDrawable firstDrawable = new BitmapDrawable(this.resources, firstFrame.bitmap);
                    // The same first frame fills two slots, which gives the AnimationDrawable two
                    // indices to alternate between. showFrame supplies the real content for each
                    // switch.
                    this.addFrame(firstDrawable, firstFrame.duration);
                    this.addFrame(firstDrawable, firstFrame.duration);
                    // The handler is bound to the main looper, so decoded batches are appended on
                    // the UI thread.
                    this.handler = new FrameHandler(this, Looper.getMainLooper());
                    this.loader = GifFrameDecoder.create(this.source, this.cacheSize, this.handler);
                    // The size of the first batch becomes the buffering target used by
                    // requestNextFrame.
                    this.frameCount = this.frames.size();
                    this.requestNextFrame();
                }

                this.setOneShot(false);
                // Calling super skips the override, so no queued frame is used up by this initial
                // select.
                super.selectDrawable(0);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Asks for one more frame unless enough are buffered. With frameCount of 3 or less, it stops
     * once more than 2 frames are queued. Otherwise it stops once more than half of frameCount are
     * queued. Example: frameCount 10 and 6 buffered sends no request, while 5 buffered requests
     * the index after the tail.
     */
    public void requestNextFrame() {
        boolean needMore = true;
        int buffered = this.frames.size();
        if (this.frameCount <= 3) {
            if (buffered > 2) {
                needMore = false;
            }
        } else if (buffered > this.frameCount / 2) {
            needMore = false;
        }

        if (needMore) {
            int index = this.wrapIndex(this.getLastFrameIndex() + 1);
            this.loader.requestFrame(index);
        }

    }

    /**
     * The head is removed only when another frame remains, so the last frame is shown again rather
     * than emptying the queue. In complete mode the queue is empty and this returns at once, so
     * the loader is not touched.
     */
    public void showFrame(int index) {
        if (!this.frames.isEmpty()) {
            Frame frame = (Frame) this.frames.get(0);
            if (this.frames.size() > 1) {
                this.frames.remove(0);
            }

            this.requestNextFrame();
            BitmapDrawable drawable = new BitmapDrawable(this.resources, frame.bitmap);
            this.frameSwitcher.show(index, drawable, frame.duration);
        }

    }

    public void setCacheSize(long size) {
        this.cacheSize = size;
    }

    public boolean load(Resources res, int resId) {
        return this.load(res, new StreamSource(resId));
    }

    public boolean load(Resources res, String path) {
        return this.load(res, new StreamSource(path));
    }

    /**
     * Every frame switch made by AnimationDrawable passes through showFrame before the slot is
     * selected.
     */
    @Override
    public boolean selectDrawable(int index) {
        this.showFrame(index);
        return super.selectDrawable(index);
    }
}
