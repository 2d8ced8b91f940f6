/*
 * Pushes a pixel array to the service through appendPixels in chunks of at most 50000 ints, then
 * calls commitImage. The service's buffer must already have been sized by initImage.
 */
package com.android.zeng.imagedemo;

import android.os.RemoteException;

public class RemotePixelWriter {
    int[] pixels;
    IFilterService service;

    public RemotePixelWriter(final int[] sourcePixels, final IFilterService remoteService) {
        pixels = sourcePixels;
        service = remoteService;
    }

    public boolean sendAll() throws RemoteException {
        int pixelsSent = 0;
        while (pixelsSent < pixels.length) {
            // For example, 120000 pixels go out as chunks of 50000, 50000 and 20000.
            int currentBufferSize = pixelsSent + 50000 < pixels.length
                    ? 50000
                    : pixels.length - pixelsSent;
            int[] bufferData = new int[currentBufferSize];
            System.arraycopy(pixels, pixelsSent, bufferData, 0, bufferData.length);
            service.appendPixels(bufferData);
            pixelsSent += currentBufferSize;
        }
        if (pixelsSent == pixels.length) {
            service.commitImage();
            return true;
        }
        return false;
    }
}
