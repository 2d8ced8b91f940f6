/*
 * Pulls the service's processed pixels into a caller-sized array by calling readPixels until the
 * array's length is reached. A chunk that would overflow is skipped but still counted, which makes
 * readAll return false; for example, 120000 pixels read as 50000, 50000 and 20000 return true.
 */
package com.android.zeng.imagedemo;

import android.os.RemoteException;

public class RemotePixelReader {

	IFilterService service;
	int pixelCount;
	int[] pixels;

	public RemotePixelReader(final int[] destinationPixels, final IFilterService remoteService) {
		pixels = destinationPixels;
		service = remoteService;
		pixelCount = pixels.length;
	}

	public boolean readAll() throws RemoteException {
		int pixelsRead = 0;
		while (pixelsRead < pixelCount) {
			int[] bufferData = service.readPixels();
			if (pixelsRead + bufferData.length <= pixelCount) {
				System.arraycopy(bufferData, 0, pixels, pixelsRead, bufferData.length);
			}
			pixelsRead += bufferData.length;
		}
		return pixelsRead == pixelCount;
	}
}
