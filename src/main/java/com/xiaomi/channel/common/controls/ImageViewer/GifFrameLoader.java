/*
 * Reads one GIF frame from a stream source into a new FrameSet.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import java.io.InputStream;

class GifFrameLoader
{
    public static GifFrame decodeFrame(StreamSource source, long sizeLimit, int index)
    {
        GifFrame gifFrame = new GifFrame();
        gifFrame.decoder = null;
        gifFrame.success = false;
        InputStream in = source.open();
        // If the source cannot be opened, the result keeps a null decoder and success false.
        if (in != null)
        {
            gifFrame.decoder = new FrameSet();
            FrameSet frameSet = gifFrame.decoder;
            frameSet.setIndex(index);
            frameSet.setSizeLimit(sizeLimit);
            int status = frameSet.read(in);
            // A read status of 0 counts as success.
            boolean isFail = status != 0;
            gifFrame.success = !isFail;
        }
        // The source is closed whether or not it opened.
        source.close();
        return gifFrame;
    }
}
