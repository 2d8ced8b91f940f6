/*
 * Decodes GIF frames on its own HandlerThread. requestFrame posts a request, handleMessage decodes
 * it and signals the listener with message 1, and takeFrame hands the result over and clears it so
 * the next request can start.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

class GifFrameDecoder extends Handler
{
    public GifFrameDecoder(HandlerThread thread, StreamSource source1, long sizeLimit1, Handler listener1)
    {
        super(thread.getLooper());
        this.frame = null;
        this.thread = thread;
        this.sizeLimit = sizeLimit1;
        this.source = source1;
        this.listener = listener1;
    }

    public static GifFrameDecoder create(StreamSource source, long sizeLimit, Handler listener)
    {
        HandlerThread thread = new HandlerThread("handler thread to decode GIF frames");
        thread.start();
        return new GifFrameDecoder(thread, source, sizeLimit, listener);
    }

    public GifFrame takeFrame()
    {
        GifFrame ret = this.frame;
        this.frame = null;
        return ret;
    }

    public void requestFrame(int pos)
    {
        // Only one request is in flight at a time; calls made while a frame is held are dropped.
        if (this.frame == null)
        {
            this.frame = new GifFrame();
            sendMessage(obtainMessage(1, pos, 0));
        }
    }

    protected void finalize()
        throws Throwable
    {
        // Stops the decode thread when the decoder is garbage collected.
        this.thread.quit();
        super.finalize();
    }

    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            int index = msg.arg1;
            GifFrame gifFrame = GifFrameLoader.decodeFrame(this.source, this.sizeLimit, index);
            // The result is copied into the placeholder made by requestFrame, so a frame taken
            // before the listener message arrives is still empty.
            this.frame.decoder = gifFrame.decoder;
            this.frame.success = gifFrame.success;
            this.listener.sendEmptyMessage(1);
        }
    }

    HandlerThread thread;
    private Handler listener;
    private StreamSource source;
    private long sizeLimit;
    GifFrame frame;
}
